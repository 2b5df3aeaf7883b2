// Stand-in for the MCStats plug-in statistics client, whose service can't be had here: it sends nothing.
package WeldeTec.AppleTimeout;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

	public Metrics(JavaPlugin plugin) throws IOException {
	}

	/**
	 * Always true here, while the MCStats client gives false when statistics are opted out.
	 */
	public boolean start() {
		return true;
	}
}
