package WeldeTec.AppleTimeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoreTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The server sends both log records and messages to players into this one stream.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private File data;
	private File config;

	@Before
	public void start() throws Exception {
		// Building the server enables the plug-in at once, so its start-up log is already in out
		// when a test begins.
		server = new Server(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
		data = new File(folder.getRoot(), "AppleTimeout");
		config = new File(data, "config.yml");
	}

	private String run(String... lines) throws Exception {
		// Dropping earlier output, such as the enable log, lets callers compare exactly what these
		// lines printed.
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString("UTF-8");
	}

	private File userFile(String name) {
		// A Player with no stream is built only for its UUID, which depends on the name alone and
		// so matches the server's own player.
		return new File(data, "userdata/" + new Player(name, null).getUniqueId() + ".yml");
	}

	private long time(String name) {
		// A missing file loads as an empty configuration, so a player with no record gives 0.
		return YamlConfiguration.loadConfiguration(userFile(name)).getLong("time");
	}

	private void stamp(String name, long time) throws Exception {
		// Time 0 puts the last eat at the epoch, long past any cooldown.
		Files.writeString(userFile(name).toPath(), "name: " + name + "\ntime: " + time + "\n");
	}

	@Test
	public void enableWritesDefaultsKeepsSetValuesAndLogs() throws Exception {
		// Reads without run, so the log from enabling in start is still there.
		String log = out.toString("UTF-8");
		assertTrue(log.contains("[INFO] [AppleTimeout] MCSTATS sucessfully connected!"));
		assertTrue(log.contains("[INFO] [AppleTimeout] This is version: 1.1 STABLE"));
		assertTrue(new File(data, "userdata").isDirectory());
		assertTrue(Files.readString(config.toPath()).startsWith("Time: 60\nAte_Apple: "));
		Files.writeString(config.toPath(), "Time: 5\n");
		// A second server enables the plug-in again over the edited file: the set Time stays 5,
		// and default keys such as Check are written back after it.
		new Server(folder.getRoot(), new PrintStream(out));
		assertTrue(Files.readString(config.toPath()).matches("(?s)Time: 5\n.*Check: .*"));
	}

	@Test
	public void appleCommandAnswersEachArgument() throws Exception {
		assertEquals("[Steve] For a list of commands, do /apple help\n", run("Steve /apple"));
		assertTrue(run("Steve /apple help").contains("/apple reload -- Reloads plugin config"));
		assertTrue(run("Steve /apple author").contains("AppleTimeout Created by"));
		assertEquals("[Steve] \u00A74Invalid argument! Try /apple help\n", run("Steve /apple x"));
		assertEquals("[Steve] \u00A7cToo many arguments! Try /apple help\n", run("Steve /apple time now"));
	}

	@Test
	public void reloadNeedsAdminOrOpAndTakesTheNewTime() throws Exception {
		assertTrue(run("Steve /apple reload").contains("You do not have permission"));
		Files.writeString(config.toPath(), "Time: 120\n");
		assertTrue(run("perm Steve apple.admin", "Steve /apple reload").contains("sucessfully reloaded!"));
		assertTrue(run("eat Steve GOLDEN_APPLE 1").contains(" 2 hours 0 mins."));
		// Op alone, without the apple.admin node, is enough.
		assertTrue(run("op Alex", "Alex /apple reload").contains("sucessfully reloaded!"));
	}

	@Test
	public void timeTellsWhatIsLeftAndWritesNoFile() throws Exception {
		assertTrue(run("Steve /apple time").contains("You can eat an enchanted golden apple."));
		assertFalse(userFile("Steve").exists());
		// 1830000 ms is 30.5 minutes ago, so just under 29.5 of the 60 default minutes remain,
		// shown as 29 mins.
		stamp("Steve", System.currentTimeMillis() - 1830000);
		assertTrue(run("Steve /apple time").contains(" 0 hours 29 mins."));
		stamp("Steve", 0);
		assertTrue(run("Steve /apple time").contains("You can eat an enchanted golden apple."));
	}

	@Test
	public void enchantedAppleStartsAndKeepsTheCooldown() throws Exception {
		// GOLDEN_APPLE with data 1 is the enchanted apple; the first one starts the full 60 minute
		// cooldown.
		assertEquals("[Steve] \u00A7aYou ate an enchanted golden apple! Next one in 1 hours 0 mins.\nSteve ate GOLDEN_APPLE:1\n", run("eat Steve GOLDEN_APPLE 1"));
		assertTrue(Files.readString(userFile("Steve").toPath()).startsWith("name: Steve\ntime: "));
		long first = time("Steve");
		assertTrue(run("eat Steve GOLDEN_APPLE 1").matches("(?s).*You can eat another .* mins.\nSteve was stopped from eating GOLDEN_APPLE:1\n"));
		// A refused eat must not move the stored time, or each try would restart the cooldown.
		assertEquals(first, time("Steve"));
		// With off the hand still holds GOLDEN_APPLE:1 from the eats above, yet a plain apple
		// passes and an enchanted one is still stopped.
		assertEquals("Steve ate APPLE:0\n", run("eat Steve APPLE 0 off"));
		assertTrue(run("eat Steve GOLDEN_APPLE 1 off").contains("stopped"));
		stamp("Steve", 0);
		assertTrue(run("eat Steve GOLDEN_APPLE 1").endsWith("Steve ate GOLDEN_APPLE:1\n"));
		// The check is >= because both eats can fall in the same millisecond.
		assertTrue(time("Steve") >= first);
	}

	@Test
	public void thirtyDayCooldownHolds() throws Exception {
		// 43200 minutes is 720 hours; 43200 × 60000 = 2592000000 ms is past the int limit of
		// 2147483647, so this passes only if the cooldown is counted in long.
		Files.writeString(config.toPath(), "Time: 43200\n");
		run("op Alex", "Alex /apple reload");
		assertTrue(run("eat Steve GOLDEN_APPLE 1").contains(" 720 hours 0 mins."));
		// Letting a little time pass drops the remainder below 720 hours, shown as 719 hours 59
		// mins.
		Thread.sleep(5);
		assertTrue(run("eat Steve GOLDEN_APPLE 1").contains(" 719 hours 59 mins.\nSteve was stopped"));
		assertTrue(run("Steve /apple time").contains(" 719 hours 59 mins."));
	}

	@Test
	public void otherFoodAndExemptPlayersTouchNoFile() throws Exception {
		// GOLDEN_APPLE with data 0 is the plain golden apple, which has no cooldown.
		assertEquals("Steve ate APPLE:0\nSteve ate GOLDEN_APPLE:0\n", run("eat Steve APPLE 0", "eat Steve GOLDEN_APPLE 0"));
		assertEquals("Alex ate GOLDEN_APPLE:1\nAnna ate GOLDEN_APPLE:1\n", run("op Alex", "eat Alex GOLDEN_APPLE 1", "perm Anna apple.exempt", "eat Anna GOLDEN_APPLE 1"));
		assertEquals(0, new File(data, "userdata").list().length);
	}

	@Test
	public void consoleOnlyGetsTheLogLine() throws Exception {
		// The plug-in logs the refusal through the Minecraft logger, and the server prints it with
		// this prefix.
		assertEquals("[INFO] [Minecraft] You must be player to execute these commands!\n", run("/apple help"));
	}

	@Test
	public void onlySampleCrafterIsToldTheVersionOnJoin() throws Exception {
		// Steve joins as well, but only SampleCrafter is told.
		assertEquals("[SampleCrafter] Server using AppleTimeout version 1.1\n", run("join SampleCrafter", "join Steve"));
	}

	@Test
	public void stopLogsAndSavesTheConfig() throws Exception {
		// Deleting the file first shows that disabling writes config.yml again.
		config.delete();
		assertFalse(server.run("stop"));
		assertTrue(out.toString("UTF-8").contains("AppleTimeout has been disabled!"));
		assertTrue(config.exists());
	}
}
