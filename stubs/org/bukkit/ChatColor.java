// Stand-in for the Bukkit API: the colour and format codes the plug-in uses.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only these codes exist here, while Bukkit's ChatColor has every colour and format.
	 */
	DARK_AQUA('3'), DARK_RED('4'), GOLD('6'), BLUE('9'), AQUA('b'), RED('c'), BOLD('l'), STRIKETHROUGH('m');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00A7" + code;
	}
}
