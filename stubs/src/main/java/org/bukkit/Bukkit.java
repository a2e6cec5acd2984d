// Stand-in for the Bukkit server API: static access to the running stand-in server.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {

	static Server server;

	public static Server getPluginManager() {
		return server;
	}

	public static Server getScheduler() {
		return server;
	}

	public static CommandSender getConsoleSender() {
		return server;
	}

	public static void broadcastMessage(String message) {
		server.players.values().forEach(p -> p.sendMessage(message));
		server.sendMessage(message);
	}

}
