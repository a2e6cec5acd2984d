// Stand-in for the Bukkit server: plugin loader, plugin manager, scheduler and console in one class.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {

	final Map<String, World> worlds = new HashMap<>();
	final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final Map<Integer, Task> tasks = new TreeMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private long ticks;
	private int lastTask;

	private record Task(long due, Runnable run) {
	}

	public Server() {
		for (World.Environment e : World.Environment.values()) {
			String name = e == World.Environment.NORMAL ? "world" : "world_" + e.name().toLowerCase();
			worlds.put(name, new World(name, e));
		}
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File dir = new File("plugins");
		for (File jar : dir.listFiles((d, name) -> name.endsWith(".jar"))) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()), dir);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			try {
				server.command(line);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		server.plugins.forEach(JavaPlugin::onDisable);
	}

	public void load(ClassLoader loader, File dir) throws Exception {
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
		plugin.dataFolder = new File(dir, (String) yml.get("name"));
		if (yml.get("commands") instanceof Map<?, ?> declared) {
			declared.keySet().forEach(name -> commands.put(name.toString(), plugin));
		}
		plugins.add(plugin);
		plugin.onEnable();
	}

	public void command(String line) throws Exception {
		String[] a = line.trim().split("\\s+");
		switch (a[0]) {
			case "join" -> players.put(a[1], new Player(a[1], worlds.get(a[2]), a.length > 3 && a[3].equals("op")));
			case "bed" -> fire(new PlayerBedEnterEvent(players.get(a[1]),
					PlayerBedEnterEvent.BedEnterResult.valueOf(a.length > 2 ? a[2] : "OK")));
			case "leave" -> fire(new PlayerBedLeaveEvent(players.get(a[1])));
			case "tick" -> {
				for (int i = Integer.parseInt(a[1]); i > 0; i--) {
					ticks++;
					new ArrayList<>(tasks.keySet()).stream().filter(id -> tasks.containsKey(id) && tasks.get(id).due() <= ticks)
							.map(tasks::remove).forEach(t -> t.run().run());
				}
			}
			case "time" -> System.out.println(worlds.get(a[1]).time);
			case "as" -> dispatch(players.get(a[1]), Arrays.copyOfRange(a, 2, a.length));
			default -> dispatch(this, a);
		}
	}

	private void fire(Object event) throws Exception {
		for (Map.Entry<Method, Listener> h : handlers.entrySet()) {
			if (h.getKey().getParameterTypes()[0].isInstance(event)) {
				h.getKey().invoke(h.getValue(), event);
			}
		}
	}

	private void dispatch(CommandSender sender, String[] a) {
		JavaPlugin plugin = commands.get(a[0].toLowerCase());
		if (plugin == null) {
			sender.sendMessage("Unknown command");
		} else {
			((CommandExecutor) plugin).onCommand(sender, new Command(a[0]), a[0], Arrays.copyOfRange(a, 1, a.length));
		}
	}

	/**
	 * Only public methods are found and the plugin is ignored, and because handlers are keyed by
	 * Method, a second listener of the same class replaces the first; Bukkit also finds non-public
	 * handlers and calls every registered listener.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class)) {
				handlers.put(m, listener);
			}
		}
	}

	/**
	 * The plugin is ignored, and tasks run only as the tick command advances the counter.
	 */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(++lastTask, new Task(ticks + delay, task));
		return lastTask;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[console] " + message);
	}

}
