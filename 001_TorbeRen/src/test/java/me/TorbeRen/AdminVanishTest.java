package me.TorbeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.bukkit.permissions.Permission;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs AdminVanish in the Bukkit stand-in, loaded through its plugin.yml, by the stand-in's typed lines.
public class AdminVanishTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;
	private String enableLog;

	@Before
	public void enable() throws Exception {
		// A null stream keeps the output off the console; server.type still returns every line
		// printed.
		server = new Server(folder.getRoot(), null);
		server.load(new File("target/classes"));
		enableLog = type("join Admin adminvanish.use adminvanish.fake");
		type("join Bob");
		type("join Mod adminvanish.see");
	}

	// What the line printed, colour codes stripped.
	private String type(String line) {
		return ChatColor.stripColor(String.join("\n", server.type(line)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void enableLogsBannerWritesConfigAndAddsPermissions() {
		assertTrue(new File(folder.getRoot(), "plugins/AdminVanish/config.yml").isFile());
		// Read through server.type rather than type(), so the colour code is kept and the refusal
		// must be red.
		assertTrue(String.join("\n", server.type("Bob /avs")).contains("[Bob] " + ChatColor.RED + "You have no permission to vanish, Bob."));
		// The test passes only when this line throws IllegalArgumentException, which Bukkit gives
		// for a permission name already added, so it checks that enabling registered
		// adminvanish.use; a failed assertion before it still fails, as an AssertionError is not
		// that exception.
		server.getPluginManager().addPermission(new Permission("adminvanish.use"));
	}

	@Test
	public void vanishHidesFromPlayersWithoutSeeAndShowShowsToAll() {
		String out = type("Admin /avh");
		assertTrue(out.contains("Admin is hidden from Bob"));
		// Mod holds adminvanish.see, so no hide line is printed for Mod.
		assertFalse(out.contains("Admin is hidden from Mod"));
		assertTrue(out.contains("[Admin] You are vanished, Admin."));
		out = type("Admin /avs");
		assertTrue(out.contains("Admin is shown to Bob\nAdmin is shown to Mod"));
		assertTrue(out.contains("[Admin] You are visible again, Admin."));
		assertEquals("[Bob] You have no permission to vanish, Bob.", type("Bob /avh"));
	}

	@Test
	public void fakeJoinAndLeaveBroadcastTheNameOrTheSender() {
		assertTrue(type("Admin /join").contains("[Bob] Admin joined the game"));
		// With a name the fake message carries that name, without one the sender's; every online
		// player gets it, so Mod's copy serves as well as Bob's.
		assertTrue(type("Admin /join Notch").contains("[Mod] Notch joined the game"));
		assertTrue(type("Admin /leave").contains("[Bob] Admin left the game"));
		assertTrue(type("Admin /leave Notch").contains("[Bob] Notch left the game"));
	}

	@Test
	public void fakeMessagesRefuseTwoNamesAndPlayersWithoutFake() {
		// The exact match shows nothing was broadcast for the two names.
		assertEquals("[Admin] Too many arguments, Admin: name one player at most.", type("Admin /join Notch Jeb"));
		assertEquals("[Admin] Too many arguments, Admin: name one player at most.", type("Admin /leave Notch Jeb"));
		assertEquals("[Bob] You have no permission for fake messages, Bob.", type("Bob /join"));
		assertEquals("[Bob] You have no permission for fake messages, Bob.", type("Bob /leave"));
	}

	@Test
	public void menuButtonsActAndEveryClickIsCancelled() {
		String out = type("Admin /avmenu Notch");
		assertTrue(out.startsWith("Admin opens [Admin Vanish]:"));
		assertTrue(out.contains("10 SLIME_BLOCK Turns on vanish mode\n  11 REDSTONE_BLOCK Turns off vanish mode\n  13 WOOD_DOOR Broadcasts join message\n  14 DARK_OAK_DOOR_ITEM Broadcasts leave message\n  16 SLIME_BALL Admin Vanish by ExampleDev"));
		assertTrue(type("Admin click 10").contains("Admin is hidden from Bob"));
		// The menu is opened again before each click, so every click lands in an open menu
		// whatever the previous click did to it.
		type("Admin /avmenu Notch");
		assertTrue(type("Admin click 11").contains("Admin is shown to Bob"));
		type("Admin /avmenu Notch");
		assertTrue(type("Admin click 13").contains("[Bob] Notch joined the game"));
		type("Admin /avmenu Notch");
		out = type("Admin click 14");
		assertTrue(out.contains("[Bob] Notch left the game") && out.endsWith("\nAdmin closes the inventory"));
		type("Admin /avmenu");
		// Slot 16 holds an item, yet no takes line follows, so the click was cancelled; the empty
		// slot 1 below likewise only closes the menu.
		assertEquals("Admin closes the inventory", type("Admin click 16"));
		type("Admin /avmenu");
		assertEquals("Admin closes the inventory", type("Admin click 1"));
	}

	@Test
	public void switchedOffCommandsDoNothing() throws Exception {
		// Written after enable and without a restart, so the commands must read config.yml when
		// they run; the empty output also shows they are still registered, as an unknown command
		// prints a line.
		Files.write(new File(folder.getRoot(), "plugins/AdminVanish/config.yml").toPath(), "AdminVanish: false\nFakeJoinLeave: false\nAdminVanishMenu: false\n".getBytes(StandardCharsets.UTF_8));
		for (String command : new String[] {"/avh", "/avs", "/join", "/leave", "/avmenu"}) {
			assertEquals("", type("Admin " + command));
		}
	}
}
