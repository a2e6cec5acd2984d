// Stand-in for the Bukkit server API.
package org.bukkit.command;

public record Command(String name) {

	public String getName() {
		return name;
	}

}
