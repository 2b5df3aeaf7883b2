// Stand-in for the Bukkit API, which no registry here serves: the static door to the stand-in server.
package org.bukkit;

import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;

public class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Player getPlayer(UUID uuid) {
		return server.players.get(uuid);
	}

	public static Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}
}
