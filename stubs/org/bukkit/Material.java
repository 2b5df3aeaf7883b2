// Stand-in for the Bukkit API: the item types the plug-in and the stand-in server use.
package org.bukkit;

public enum Material {
	/**
	 * Only these two types exist here, so valueOf on any other name throws.
	 */
	APPLE, GOLDEN_APPLE
}
