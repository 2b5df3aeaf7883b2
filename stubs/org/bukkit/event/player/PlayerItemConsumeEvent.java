// Stand-in for the Bukkit API: a player eats the item in hand, unless a listener cancels it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerItemConsumeEvent {

	private final Player player;
	private boolean cancelled;

	public PlayerItemConsumeEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
