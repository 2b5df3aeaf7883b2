// Stand-in for a Minecraft server, which is not rebuilt here: it does the host's part for the plug-in
// that plugin.yml names, and no more. Lines typed on its console:
//   join NAME, op NAME, perm NAME NODE, eat NAME MATERIAL DATA [off], NAME /COMMAND ARGS..., /COMMAND ARGS..., stop
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private static final Pattern COMMAND = Pattern.compile("(?:(\\S+) +)?/(\\S+) *(.*)");

	final Map<UUID, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final PrintStream out;
	private final Map<String, Map<String, String>> commands;
	private final JavaPlugin plugin;

	public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		Bukkit.server = this;
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, String>>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	// Carries out one line typed on the console; false once the server has stopped.
	public boolean run(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" +");
		switch (words[0]) {
		case "stop":
			plugin.onDisable();
			return false;
		case "join":
			pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
			break;
		case "op":
			player(words[1]).op = true;
			break;
		case "perm":
			player(words[1]).permissions.add(words[2]);
			break;
		case "eat":
			Player player = player(words[1]);
			ItemStack item = new ItemStack(Material.valueOf(words[2]), 1, Short.parseShort(words[3]));
			if (words.length < 5) {
				player.itemInHand = item;
			}
			PlayerItemConsumeEvent event = new PlayerItemConsumeEvent(player, item);
			pluginManager.callEvent(event);
			out.println(words[1] + (event.isCancelled() ? " was stopped from eating " : " ate ") + words[2] + ":" + words[3]);
			break;
		default:
			Matcher typed = COMMAND.matcher(line.trim());
			// Commands are found only by their plugin.yml name, whereas Bukkit would also match
			// their aliases.
			Map<String, String> command = typed.matches() ? commands.get(typed.group(2).toLowerCase()) : null;
			if (command == null) {
				out.println("Unknown command. Type \"/help\" for help.");
				break;
			}
			CommandSender sender = typed.group(1) == null ? out::println : player(typed.group(1));
			String[] args = typed.group(3).isEmpty() ? new String[0] : typed.group(3).split(" +");
			if (!plugin.onCommand(sender, new Command(), typed.group(2), args)) {
				// The usage is sent exactly as plugin.yml has it, whereas Bukkit first puts the
				// typed label in place of <command> and sends it line by line.
				sender.sendMessage(command.get("usage"));
			}
		}
		return true;
	}

	private Player player(String name) {
		Player player = new Player(name, out);
		return players.computeIfAbsent(player.getUniqueId(), uuid -> player);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); server.run(line == null ? "stop" : line); line = in.readLine()) {
		}
	}
}
