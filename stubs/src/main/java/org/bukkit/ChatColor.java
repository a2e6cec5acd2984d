// Stand-in for the Bukkit server API.
package org.bukkit;

public final class ChatColor {

	public static String translateAlternateColorCodes(char alt, String text) {
		return text.replaceAll("\\Q" + alt + "\\E(?=[0-9a-fA-Fk-oK-OrR])", "\u00a7");
	}

}
