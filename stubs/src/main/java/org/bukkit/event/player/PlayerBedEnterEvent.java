// Stand-in for the Bukkit server API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Not cancellable, unlike Bukkit's event.
 */
public record PlayerBedEnterEvent(Player player, BedEnterResult result) {

	public enum BedEnterResult { OK, NOT_POSSIBLE_NOW, NOT_SAFE, TOO_FAR_AWAY }

	public Player getPlayer() {
		return player;
	}

	public BedEnterResult getBedEnterResult() {
		return result;
	}

}
