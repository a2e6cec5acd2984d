/*
 * Runs the plugin in the stubbed Server through text commands and compares what reaches standard
 * output. start writes an optional config.yml in the temporary folder, loads the plugin and then
 * requires that the file exists. A later start loads a new server over the same folder, so
 * settings saved by commands must carry over. A skipped night is expected to read 0, and an
 * unskipped one the starting 18000.
 */
package com.jalbetec.mc.singlepersonsleep;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;

import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    private void start(String config) throws Exception {
        Path f = dir.getRoot().toPath().resolve("SinglePersonSleep/config.yml");
        if(config != null) {
            Files.createDirectories(f.getParent());
            Files.writeString(f, config);
        }
        // Output is redirected before loading, so anything printed while the plugin enables is
        // captured too; run clears the buffer before each batch.
        System.setOut(new PrintStream(out));
        server = new Server();
        server.load(getClass().getClassLoader(), dir.getRoot());
        assertTrue(Files.exists(f));
    }

    private String run(String... lines) throws Exception {
        out.reset();
        for(String line : lines) {
            server.command(line);
        }
        return out.toString();
    }

    @Test
    public void firstStartWritesDefaults() throws Exception {
        start(null);
        start(null);
        assertEquals("[a] a is now sleeping\n[console] a is now sleeping\n", run("join a world", "join c world_nether", "bed a"));
    }

    @Test
    public void sleeperSkipsNight() throws Exception {
        start(null);
        assertEquals("[a] a is now sleeping\n[b] a is now sleeping\n[console] a is now sleeping\n18000\n",
                run("join a world", "join b world", "join c world_nether", "bed a", "tick 59", "time world"));
        // The 60th tick, one more than above, is expected to bring world from 18000 to 0.
        assertEquals("0\n", run("tick 1", "time world"));
    }

    @Test
    public void lastSleeperLeavingCancelsSkip() throws Exception {
        start(null);
        // a leaves before entering bed and again after it, so no sleeper remains and world is
        // expected to keep 18000.
        assertTrue(run("join a world", "join b world", "leave a", "bed a", "leave a", "tick 60", "time world").endsWith("\n18000\n"));
        assertTrue(run("bed a", "bed b", "leave b", "tick 60", "time world").endsWith("\n0\n"));
    }

    @Test
    public void netherRefusedAndDisabledDontCount() throws Exception {
        start(null);
        assertEquals("", run("join a world", "join c world_nether", "bed c", "bed a NOT_SAFE"));
        // Adding WORLD in upper case is expected to disable world, and the nether never counts, so
        // both stay at 18000.
        run("singlepersonsleep disabledworlds add WORLD");
        assertEquals("18000\n18000\n", run("bed a", "tick 60", "time world", "time world_nether"));
    }

    @Test
    public void configAtLaterStartTakesEffect() throws Exception {
        start("sleep-message: '&a%name% zz'\ndisplay-message: true\ndisplay-message-across-all-worlds: true\n");
        // The test expects &a in the configured message to become §a while the name x&ay is
        // printed unchanged.
        assertTrue(run("join x&ay world", "join c world_nether", "bed x&ay").contains("[c] §ax&ay zz\n"));
        start("display-message: false\n");
        assertEquals("", run("join a world", "bed a"));
    }

    @Test
    public void commandChangesAndSavesSettings() throws Exception {
        start(null);
        assertTrue(run("singlepersonsleep").startsWith("[console] §csinglepersonsleep displaymessage"));
        assertTrue(run("join b world", "as b singlepersonsleep displaymessage false").startsWith("[b] §cSorry"));
        assertEquals("", run("singlepersonsleep displaymessage"));
        assertTrue(run("join a world op", "as a singlepersonsleep message &b%name% zz").startsWith("[a] §aSaved"));
        run("singlepersonsleep broadcastmessage true", "as a singlepersonsleep disabledworlds add World");
        // After this restart the saved settings apply: broadcasting is on but World is disabled,
        // so bed and leave print nothing.
        start(null);
        assertEquals("", run("join a world", "join c world_nether", "bed a", "leave a"));
        run("singlepersonsleep disabledworlds remove world");
        assertTrue(run("bed a").contains("[c] §ba zz\n"));
        run("singlepersonsleep displaymessage false");
        start(null);
        // displaymessage false was saved, so bed prints nothing, yet the night is still expected
        // to be skipped.
        assertEquals("0\n", run("join a world", "bed a", "tick 60", "time world"));
    }

}
