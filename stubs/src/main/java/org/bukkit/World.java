// Stand-in for the Bukkit server API.
package org.bukkit;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class World {

	public enum Environment { NORMAL, NETHER, THE_END }

	private final String name;
	private final Environment environment;
	/**
	 * Time starts at 18000 and never advances by itself, unlike a real world.
	 */
	long time = 18000;

	World(String name, Environment environment) {
		this.name = name;
		this.environment = environment;
	}

	public String getName() {
		return name;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public List<Player> getPlayers() {
		return Bukkit.server.players.values().stream().filter(p -> p.getWorld() == this).collect(Collectors.toList());
	}

	public void setTime(long time) {
		this.time = time;
	}

}
