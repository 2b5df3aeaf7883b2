/*
 * Rations enchanted golden apples per player with a cooldown of the configured "Time" in minutes.
 * Each player's last eating time sits in a YAML file named by UUID under the data folder's
 * userdata directory. Startup fills config defaults, creates that directory and registers this
 * class as the event listener. The consume handler calls Check, which decides, updates the file
 * and messages the player, while /apple time calls checkTime, which only reads. Both share the
 * static userConfig, reloaded on every call.
 */
package WeldeTec.AppleTimeout;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin implements Listener {

	public final String VERSION = "1.1 STABLE";
	
	/**
	 * Holds whichever user file was loaded last; every Check or checkTime call replaces it, so its
	 * contents are only meaningful within one call.
	 */
	protected static FileConfiguration userConfig = null;

	public Core() {

	}

	public void onEnable() {
		try {
			// An IOException here only logs a warning; startup continues either way.
			Metrics metrics = new Metrics(this);
			metrics.start();
			getLogger().info("MCSTATS sucessfully connected! Thank you for using me!");
		} catch (IOException e) {
			getLogger().warning("Could not connect to MCSTATS! Is your port open?");
		}

		// Copying defaults and saving writes any keys missing from config.yml, such as Time and
		// the message keys, from the plugin's default config.
		this.getConfig().options().copyDefaults(true);
		saveConfig();

		// The userdata directory must exist before Check calls createNewFile, which throws
		// IOException when the parent directory is missing.
		String pluginFolder = this.getDataFolder().getAbsolutePath();
		(new File(pluginFolder + File.separator + "userdata")).mkdirs();
		getLogger().info("Plugin by SampleCrafter");
		getLogger().info("Visit my website at: http://samplecrafter.example");
		getLogger().info("This is version: "+ VERSION);
		getLogger().info("Made for Spigot, MC Version 1.10.x");
		// Registers this object so the @EventHandler methods below receive events.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}

	/**
	 * Console senders get a log line and true; for players, false is returned only when the label
	 * is not "apple". The label matches case-insensitively, but arguments match exactly.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(sender instanceof Player){
			Player player = (Player) sender;
			if(label.equalsIgnoreCase("apple")) {
				if(args.length==0){
					player.sendMessage("For a list of commands, do /apple help");
					return true;
				}
				if(args.length==1){
					if(args[0].equals("help")){
				player.sendMessage(ChatColor.DARK_AQUA +""+ ChatColor.STRIKETHROUGH + " ==================================================== ");
				//color: dark aqua with strikethrough
				player.sendMessage(ChatColor.BOLD+""+ChatColor.BLUE+"                       Apple Help                     ");
				//centered
				player.sendMessage(""+ChatColor.RED +"           /apple time -- shows you time left         ");
				//color only called once
				player.sendMessage(""+ChatColor.RED +"                   before you can eat                 ");
				//color only called once
				player.sendMessage(""+ChatColor.RED +"                                                      ");
				//color only called once
				player.sendMessage(""+ChatColor.RED +"        /apple reload -- Reloads plugin config        ");
				//color only called once
				player.sendMessage(""+ChatColor.RED +"                                                      ");
				//color only called once
				player.sendMessage(""+ChatColor.RED +"                                                      ");
				//color only called once
				player.sendMessage(""+ChatColor.RED +"        /apple author -- Gives info about author      ");
				//color only called once
				player.sendMessage(ChatColor.DARK_AQUA +""+ ChatColor.STRIKETHROUGH + " ==================================================== ");
				return true;
			}
			if(args[0].equals("author")){
		player.sendMessage(ChatColor.BLUE + "AppleTimeout Created by " + ChatColor.GOLD + "SampleCrafter" + ChatColor.BLUE + ", visit his website at http://www.samplecrafter.example");
				return true;
			}
			if(args[0].equals("reload")){
				// Either the apple.admin permission or operator status allows a reload.
				if(player.hasPermission("apple.admin") || player.isOp()){
					// After re-reading config.yml, userdata is created again in case it was
					// removed while the server ran.
					this.reloadConfig();
					String pluginFolder = this.getDataFolder().getAbsolutePath();
					(new File(pluginFolder + File.separator + "userdata")).mkdirs();
					player.sendMessage(ChatColor.AQUA + "AppleTimeout sucessfully reloaded!");
			Bukkit.getLogger().info("AppleTimeout sucessfully reloaded!");
					return true;
				}else{
					player.sendMessage(ChatColor.DARK_RED + "You do not have permission to perform this command!");
					return true;
				}
			}
			if(args[0].equals("time")){
				// Only reports the remaining cooldown; the user file is not changed.
				this.checkTime(player.getUniqueId());
					return true;
				}
				player.sendMessage(ChatColor.DARK_RED + "Invalid argument! Try /apple help");
			return true;
				}
			// Reached only with two or more arguments, since zero and one were handled above.
			if(args.length > 1){
				player.sendMessage(ChatColor.RED +"Too many arguments! Try /apple help");
				return true;
			}
			return true;
				}
			else {
				return false;
			}
		}
		Bukkit.getLogger().info("You must be player to execute these commands!");
		return true;
	}
	
	
	
	/**
	 * Returns true while the cooldown is still running, so the caller cancels eating, and false
	 * when eating is allowed. In that case the current time is stored. The uuid must belong to an
	 * online player, because Bukkit.getPlayer is used for the name and messages.
	 */
	public boolean Check(UUID uuid) {
		Calendar rightNow = Calendar.getInstance();
		File userfile = new File(this.getDataFolder() + File.separator + "userdata"
		+ File.separator + Bukkit.getPlayer(uuid).getUniqueId().toString() + ".yml");
		// First eat ever: the file is created with the current time, so timeLeft equals the full
		// Time. Time=90 gives 5400000 ms, which is 1.5 hours, shown as 1 hour and 30 minutes.
		if (!userfile.exists()) {
			try {
				userfile.createNewFile();
				userConfig = YamlConfiguration.loadConfiguration(userfile);
				userConfig.set("name", Bukkit.getPlayer(uuid).getName());
				userConfig.set("time", rightNow.getTimeInMillis());
				userConfig.save(userfile);
				// The 1000L factor makes the product long, so large minute values do not overflow
				// int arithmetic.
				double timeLeft = ((this.getConfig().getInt("Time")*1000L*60) - (rightNow.getTimeInMillis() - userConfig.getLong("time")));
				double hours = (timeLeft/1000/60/60);
				// Subtracting the fractional part leaves whole hours for positive values, e.g. 1.5
				// becomes 1.
				hours -= hours % 1;
				int finalHours = (int)hours;
				// Minutes are the whole minutes of timeLeft mod 60; e.g. 5400000 ms gives 90 % 60 = 30.
				int mins = (int)(timeLeft/1000/60%60);
				
				// &-codes with 0-9 or lowercase a-f become section-sign color codes, with $2
				// keeping the code character; %hours% and %mins% are then filled in.
				Bukkit.getPlayer(uuid).sendMessage(this.getConfig().getString("Ate_Apple").replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("%hours%", "" + finalHours).replaceAll("%mins%", "" + mins));
				return false;
			} catch (IOException e) {
				// On a save failure eating still proceeds, with no time recorded.
				Bukkit.getLogger().warning("User file " + Bukkit.getPlayer(uuid).getName() + " caused an error! Player data not saved!");
				return false;
			}

		}
		userConfig = YamlConfiguration.loadConfiguration(userfile);
		// The cooldown is active while elapsed time is below Time minutes. Time=60 and eaten 20
		// minutes ago gives 1200000 < 3600000, so eating is cancelled with 40 minutes left.
		if (rightNow.getTimeInMillis() - userConfig.getLong("time") < this.getConfig().getInt("Time")*1000L*60) {
			// Only the name is refreshed; the stored time stays, so a denied attempt does not
			// restart the cooldown.
			userConfig.set("name", Bukkit.getPlayer(uuid).getName());
			try {
				userConfig.save(userfile);
			} catch (IOException e) {
				Bukkit.getLogger().warning("User file " + Bukkit.getPlayer(uuid).getName() + " caused an error! Player data not saved!");
			}
				double timeLeft = ((this.getConfig().getInt("Time")*1000L*60) - (rightNow.getTimeInMillis() - userConfig.getLong("time")));
				double hours = (timeLeft/1000/60/60);
				hours -= hours % 1;
				int finalHours = (int)hours;
				int mins = (int)(timeLeft/1000/60%60);

				Bukkit.getPlayer(uuid).sendMessage(this.getConfig().getString("Cannot_Eat").replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("%hours%", "" + finalHours).replaceAll("%mins%", "" + mins));
				return true;
		}
			// Cooldown over: the stored time becomes now, so the message again shows the full
			// Time. A failed save still allows eating.
			userConfig.set("name", Bukkit.getPlayer(uuid).getName());
			userConfig.set("time", rightNow.getTimeInMillis());
			try {
				userConfig.save(userfile);
			} catch (IOException e) {
				Bukkit.getLogger().warning("User file " + Bukkit.getPlayer(uuid).getName() + " caused an error! Player data not saved!");			
		}
				double timeLeft = ((this.getConfig().getInt("Time")*1000L*60) - (rightNow.getTimeInMillis() - userConfig.getLong("time")));
				double hours = (timeLeft/1000/60/60);
				hours -= hours % 1;
				int finalHours = (int)hours;
				int mins = (int)(timeLeft/1000/60%60);

				Bukkit.getPlayer(uuid).sendMessage(this.getConfig().getString("Ate_Apple").replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("%hours%", "" + finalHours).replaceAll("%mins%", "" + mins));
		return false;
	}
	/**
	 * Read-only counterpart of Check: a missing file and an expired cooldown both send the "Check"
	 * message, with only color codes translated.
	 */
	public void checkTime(UUID uuid) {
		Calendar rightNow = Calendar.getInstance();
		File userfile = new File(this.getDataFolder() + File.separator + "userdata"
		+ File.separator + Bukkit.getPlayer(uuid).getUniqueId().toString() + ".yml");
		if(!userfile.exists()){
			Bukkit.getPlayer(uuid).sendMessage(this.getConfig().getString("Check").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
			return;
		}
		userConfig = YamlConfiguration.loadConfiguration(userfile);
		if (rightNow.getTimeInMillis() - userConfig.getLong("time") < this.getConfig().getInt("Time")*1000L*60) {
			double timeLeft = ((this.getConfig().getInt("Time")*1000L*60) - (rightNow.getTimeInMillis() - userConfig.getLong("time")));
			double hours = (timeLeft/1000/60/60);
			hours -= hours % 1;
			int finalHours = (int)hours;
			int mins = (int)(timeLeft/1000/60%60);
			Bukkit.getPlayer(uuid).sendMessage(this.getConfig().getString("Cannot_Eat").replaceAll("(&([a-f0-9]))", "\u00A7$2").replaceAll("%hours%", "" + finalHours).replaceAll("%mins%", "" + mins));
			return;
		}
		userConfig = YamlConfiguration.loadConfiguration(userfile);
		Bukkit.getPlayer(uuid).sendMessage(this.getConfig().getString("Check").replaceAll("(&([a-f0-9]))", "\u00A7$2"));
}

	/**
	 * Only golden apples with data value 1, the enchanted kind, are limited; other foods pass
	 * untouched.
	 */
	@EventHandler
	public void onPlayerConsumeEvent(PlayerItemConsumeEvent event) {
		Player player = event.getPlayer();
		ItemStack item = event.getItem();
		ItemStack enchantedApple = new ItemStack(Material.GOLDEN_APPLE, 1, (short)1);
		// Players with apple.exempt, and operators, eat freely; Check is skipped, so no time is
		// recorded for them.
		if(item.getType().equals(Material.GOLDEN_APPLE) && item.getDurability() == enchantedApple.getDurability() && player.hasPermission("apple.exempt") || item.getType().equals(Material.GOLDEN_APPLE) && item.getDurability() == enchantedApple.getDurability() && player.isOp()){
			return;
		}
		
		// Because of && short-circuiting, Check runs only for enchanted golden apples; cancelling
		// the event leaves the apple unconsumed.
		if(item.getType().equals(Material.GOLDEN_APPLE) && item.getDurability() == enchantedApple.getDurability() && Check(player.getUniqueId())){
			event.setCancelled(true);
		}
	}
	@EventHandler 
	public void onPlayerJoin(PlayerJoinEvent event){
		// Sends the version note only to one fixed player name, matched case-sensitively.
		if(event.getPlayer().getName().equals("SampleCrafter")){
			event.getPlayer().sendMessage("Server using AppleTimeout version 1.1");
		}
	}

	public void onDisable() {
		Bukkit.getLogger().info("AppleTimeout has been disabled! All User files sucessfully stored in /ItemTimeout/userfiles");
		// User files are saved as each check happens, so only the main config is written here.
		saveConfig();
	}
}
