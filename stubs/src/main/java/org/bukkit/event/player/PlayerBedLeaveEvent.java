// Stand-in for the Bukkit server API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerBedLeaveEvent(Player player) {

	public Player getPlayer() {
		return player;
	}

}
