/*
 * Each run makes a fresh stubbed Server with the plugin's data folder under target, and redirects
 * output only after loading, so only command output is returned.
 */
package com.jalbetec.mc.singlepersonsleep;

import static org.junit.Assert.assertEquals;

import java.io.*;

import org.bukkit.Server;
import org.junit.Test;

public class MainTest {

	private String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Server server = new Server();
		server.load(getClass().getClassLoader(), new File("target"));
		System.setOut(new PrintStream(out));
		for (String line : lines)
			server.command(line);
		return out.toString();
	}

	@Test
	public void sleeperIsBroadcastAndSkipsNight() throws Exception {
		// The nether bed and the refused bed give no message; the skip lands only on the 60th tick
		// after a's second bed.
		assertEquals("[a] a is sleeping\n[c] a is sleeping\n[console] a is sleeping\n18000\n0\n18000\n", run("join a world", "join c world_nether",
				"bed c", "bed a NOT_POSSIBLE_NOW", "tick 60", "bed a", "tick 59", "time world", "tick 1", "time world", "time world_nether"));
	}

	@Test
	public void onlySleeperLeavingKeepsNight() throws Exception {
		// replaceAll drops every line starting with '[', leaving only the printed times.
		assertEquals("18000\n0\n", run("join a world", "join b world", "bed a", "leave a", "tick 60", "time world",
				"bed a", "bed b", "leave b", "tick 60", "time world").replaceAll("\\[.*\n", ""));
	}

}
