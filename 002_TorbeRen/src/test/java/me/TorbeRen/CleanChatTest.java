package me.TorbeRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.bukkit.permissions.Permission;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs CleanChat in the Bukkit stand-in, loaded through its plugin.yml, by the stand-in's typed lines.
public class CleanChatTest {

    /**
     * Admin lacks chatclean.see, bypass and support, which the support-chat test relies on: Admin
     * gets no copy there.
     */
    private static final String ADMIN = "join Admin chatclean.use chatclean.self chatclean.player chatclean.chatdisabler chatclean.adminchat "
            + "chatclean.vipchat chatclean.kick chatclean.warn chatclean.unban";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;

    @Before
    public void enable() throws Exception {
        server = new Server(folder.getRoot(), null);
        server.load(new File("target/classes"));
        type(ADMIN);
        type("join Bob");
        type("join Mod chatclean.see chatclean.bypass chatclean.adminchat chatclean.support");
    }

    // What the line printed, colour codes stripped.
    private String type(String line) {
        return ChatColor.stripColor(String.join("\n", server.type(line)));
    }

    private static int count(String out, String line) {
        // Splitting with limit -1 keeps trailing empty lines, and frequency counts whole lines
        // only; for the lines "[Bob] ", "[Bob] x", "[Bob] " the count of "[Bob] " is 2, which is
        // how the blank messages of a clear are counted.
        return Collections.frequency(Arrays.asList(out.split("\n", -1)), line);
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/CleanChat/" + file).toPath()), StandardCharsets.UTF_8);
    }

    private void write(String file, String text) throws IOException {
        Files.write(new File(folder.getRoot(), "plugins/CleanChat/" + file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test(expected = IllegalArgumentException.class)
    public void enableWritesItsFilesAnswersAndAddsEveryPermission() throws IOException {
        assertTrue(read("config.yml").contains("WarnsToBan"));
        assertTrue(read("warn.yml").contains("warns"));
        assertTrue(read("ban.yml").contains("bans"));
        assertTrue(String.join("\n", server.type("Bob /cc")).contains("[Bob] " + ChatColor.RED + "You have no permission to clear the chat, Bob."));
        // Passes only when this addPermission throws IllegalArgumentException, as Bukkit does for
        // a name already added, so it checks that enabling registered chatclean.support.
        server.getPluginManager().addPermission(new Permission("chatclean.support"));
    }

    @Test
    public void clearGlobalChatSparesSeeHolders() {
        String out = type("Admin /cc");
        // Bob lacks chatclean.see, so he gets 103 empty messages; the notice is a separate line
        // and not counted.
        assertEquals(103, count(out, "[Bob] "));
        assertTrue(out.contains("[Bob] The chat was cleared by Admin."));
        // Mod holds chatclean.see and gets a single empty message beside the notice.
        assertEquals(1, count(out, "[Mod] "));
        assertTrue(out.contains("[Mod] Admin cleared the chat; you keep yours."));
    }

    @Test
    public void menuButtonsClearChatAndSwitchIt() {
        assertTrue(type("Admin /ccmenu").contains("10 SNOW_BALL Clear Global Chat\n  12 PUMPKIN_PIE Clear your chat\n  14 SLIME_BLOCK Turn chat ON\n  15 REDSTONE_BLOCK Turn chat OFF"));
        assertTrue(type("Admin click 10").contains("[Bob] The chat was cleared by Admin."));
        type("Admin /ccmenu");
        String out = type("Admin click 12");
        // Clearing one's own chat sends the 103 empty messages to Admin alone.
        assertEquals(103, count(out, "[Admin] "));
        assertTrue(out.contains("[Admin] You cleared your chat, Admin.") && !out.contains("[Bob]"));
        type("Admin /ccmenu");
        assertTrue(type("Admin click 15").contains("[Bob] The chat was turned off by Admin."));
        type("Admin /ccmenu");
        assertTrue(type("Admin click 14").contains("[Bob] The chat was turned on by Admin."));
        type("Bob /ccmenu");
        // Opening the menu needs no permission, but the button refuses Bob and the menu then
        // closes; the exact match shows nothing else ran.
        assertEquals("[Bob] You have no permission to clear your chat, Bob.\nBob closes the inventory", type("Bob click 12"));
    }

    @Test
    public void clearPlayerChatFindsTheNamedPlayer() {
        String out = type("Admin /ccp bob");
        assertEquals(103, count(out, "[Bob] "));
        assertTrue(out.endsWith("[Admin] The player's chat was cleared by Admin."));
        assertEquals("[Admin] No player Carl is online.", type("Admin /ccp Carl"));
        assertEquals("[Bob] You have no permission to clear a player's chat, Bob.", type("Bob /ccp Admin"));
    }

    @Test
    public void chatOffBlocksPlayersWithoutBypass() {
        assertTrue(type("Admin /ccoff").contains("[Bob] The chat was turned off by Admin."));
        // Bob lacks chatclean.bypass, and the exact match shows his line was not broadcast, so the
        // chat event was cancelled.
        assertEquals("[Bob] The chat is off, Bob.", type("Bob hello"));
        assertTrue(type("Mod hi there").contains("[Bob] <Mod> hi there"));
        type("Admin /ccon");
        assertTrue(type("Bob hello").contains("[Admin] <Bob> hello"));
        assertEquals("[Bob] You have no permission to turn the chat on or off, Bob.", type("Bob /ccoff"));
    }

    @Test
    public void staffChatsReachTheirHoldersOnce() {
        String out = type("Admin /achat hello world");
        // Admin chat reaches Mod, an adminchat holder, but not Bob.
        assertTrue(out.contains("[Mod] [Admin] Admin: hello world") && !out.contains("[Bob]"));
        out = type("Admin /vipchat hello world");
        // Mod lacks chatclean.vipchat, so only Admin is reached.
        assertTrue(out.contains("[Admin] [VIP] Admin: hello world") && !out.contains("[Mod]"));
        out = type("Bob /support need help");
        // Bob may use support without a permission; he and Mod, the support holder, each get
        // exactly one copy, and the message ends with a space after its last word.
        assertEquals(1, count(out, "[Bob] [Support] Bob: need help "));
        assertEquals(1, count(out, "[Mod] [Support] Bob: need help "));
        assertFalse(out.contains("[Admin]"));
    }

    @Test
    public void staffChatsNeedWordsAndPermission() {
        assertEquals("[Admin] Write a message, Admin: /achat <message>", type("Admin /achat"));
        assertEquals("[Admin] Write a message, Admin: /vipchat <message>", type("Admin /vipchat"));
        assertEquals("[Bob] Write a message, Bob: /support <message>", type("Bob /support"));
        assertEquals("[Bob] You have no permission for the admin chat, Bob.", type("Bob /achat hi"));
        assertEquals("[Bob] You have no permission for the VIP chat, Bob.", type("Bob /vipchat hi"));
    }

    @Test
    public void kickSendsThePlayerOff() {
        String out = type("Admin /kick Bob spam now");
        // The reason is the words after the name, each followed by a space; the kicked player
        // leaves the server, so getPlayer then gives null.
        assertTrue(out.startsWith("Bob is kicked: spam now \n[Admin] Bob was kicked."));
        assertNull(server.getPlayer("Bob"));
        // Without a reason the kick names the sender, and the output ends in one more empty
        // message to Admin.
        assertTrue(type("Admin /kick mod").endsWith("Mod is kicked: You were kicked by Admin.\n[Admin] Mod was kicked.\n[Admin] "));
        assertEquals("[Admin] Name a player, Admin.", type("Admin /kick"));
        assertEquals("[Admin] No player Carl is online.", type("Admin /kick Carl"));
        type("join Bob");
        assertEquals("[Bob] You have no permission to kick, Bob.", type("Bob /kick Admin"));
    }

    @Test
    public void warnsCountKickAtThreeAndBanAtFive() throws IOException {
        assertTrue(type("Admin /warn Bob").contains("[Bob] You were warned by Admin; warnings: 1.\n[Admin] Bob now has 1 warnings."));
        String out = type("Admin /warn bob spam");
        assertTrue(out.contains("[Bob] You were warned by Admin for spam ; warnings: 2.\n[Admin] Bob now has 2 warnings."));
        // warn.yml is written on each warning, so the count can be read from the file at once.
        assertTrue(read("warn.yml").contains("Bob: 2"));
        // The third warning kicks, and so does the fourth; Bob must join again after each to be
        // warned online.
        assertTrue(type("Admin /warn Bob spam").contains("Bob is kicked: Kicked at 3 warnings."));
        type("join Bob");
        assertTrue(type("Admin /warn Bob").contains("Bob is kicked: Kicked at 4 warnings."));
        type("join Bob");
        long before = System.currentTimeMillis();
        assertTrue(type("Admin /warn Bob spam").contains("Bob is kicked: Banned at 5 warnings."));
        // ban.yml holds the ban's end in epoch milliseconds; the regex keeps the digits after
        // Bob's key.
        long bannedUntil = Long.parseLong(read("ban.yml").replaceAll("(?s).*Bob: (\\d+).*", "$1"));
        // The end lies one day (86400000 ms) after the fifth warning, so it falls between the time
        // before the command plus a day and now plus a day.
        assertTrue(bannedUntil >= before + 86400000L && bannedUntil <= System.currentTimeMillis() + 86400000L);
        assertEquals("[Admin] No player Carl is online.", type("Admin /warn Carl"));
        assertEquals("[Admin] Name a player, Admin.", type("Admin /warn"));
        assertEquals("[Mod] You have no permission to warn, Mod.", type("Mod /warn Admin"));
    }

    @Test
    public void warnClearAndRemoveStopAtZero() throws IOException {
        // A player never warned gives only an empty message, unlike one cleared to zero further
        // down.
        assertEquals("[Admin] ", type("Admin /warnr Bob"));
        type("Admin /warn Bob");
        type("Admin /warn Bob");
        // Removing reports the count before, here 2, and the file then holds 1.
        assertTrue(type("Admin /warnr Bob").contains("[Admin] One warning of Bob is removed; they had 2."));
        assertTrue(read("warn.yml").contains("Bob: 1"));
        assertTrue(type("Admin /warnc Bob").contains("[Bob] Your warnings were cleared by Admin; warnings: 0.\n[Admin] The warnings of Bob are cleared; warnings: 0."));
        assertEquals("[Admin] Bob has no warnings.", type("Admin /warnc Bob"));
        assertEquals("[Admin] Bob has no warnings to remove.\n[Admin] ", type("Admin /warnr Bob"));
        assertEquals("[Admin] Use /warnc <player>", type("Admin /warnc"));
        assertEquals("[Admin] Use /warnr <player>", type("Admin /warnr"));
        assertEquals("[Bob] You have no permission to clear warnings, Bob.", type("Bob /warnc Admin"));
        assertEquals("[Bob] You have no permission to remove warnings, Bob.", type("Bob /warnr Admin"));
        type("Admin /warn Bob");
        type("Admin /warn Bob");
        // Bob is kicked, so the removal and the clear below act on an offline name and, by the
        // exact matches, tell only Admin.
        type("Admin /kick Bob");
        assertEquals("[Admin] One warning of Bob is removed; they had 2.", type("Admin /warnr Bob"));
        assertEquals("[Admin] The warnings of Bob are cleared; warnings: 0.", type("Admin /warnc Bob"));
    }

    @Test
    public void bannedPlayerIsKickedOnJoinUntilTheBanEndsOrIsLifted() throws Exception {
        // ban.yml is read once, so it is written while the server is down.
        server.stop();
        // Bob's ban ended 1 ms after the epoch and Carl's ends a minute from now; enable() then
        // builds a fresh server that reads this file.
        write("ban.yml", "bans:\n  Bob: 1\n  Carl: " + (System.currentTimeMillis() + 60000) + "\n");
        enable();
        assertNotNull(server.getPlayer("Bob"));
        assertEquals("Carl is kicked: You are banned from this server.", type("join Carl"));
        assertEquals("[Admin] That player is not banned.", type("Admin /unban Dave"));
        assertEquals("[Admin] Use /unban <player>", type("Admin /unban"));
        // This refusal, unlike the others, does not name the player.
        assertEquals("[Bob] You have no permission to unban.", type("Bob /unban Carl"));
        // The unban goes to each online player in join order before Admin's confirmation.
        assertTrue(type("Admin /unban Carl").contains("[Bob] Carl was unbanned.\n[Mod] Carl was unbanned.\n[Admin] Carl is unbanned."));
        // The empty output shows Carl now joins without a kick.
        assertEquals("", type("join Carl"));
    }

    @Test
    public void developerJoinIsAnnounced() {
        assertTrue(type("join ExampleDev").contains("[Bob] [Clean Chat] Developer ExampleDev joined the server!"));
    }

    @Test
    public void punishMenuButtonsActOnTheNamedPlayer() {
        String out = type("Admin /ccpunish Bob");
        // Mod opens a punish menu on Admin before Admin clicks, so the clicks below show that
        // Admin's menu keeps its own target, Bob.
        type("Mod /ccpunish Admin");
        assertTrue(out.contains("2 SPONGE Clear player's chat!\n  3 DARK_OAK_DOOR_ITEM Kick player out of your server!\n  4 EYE_OF_ENDER Give warning to a player!\n"
                + "  5 BOOK Clear all specific player's warnings\n  6 PAPER Clear one specifi player's warning!"));
        assertTrue(type("Admin click 4").contains("[Admin] Bob now has 1 warnings."));
        type("Admin /ccpunish Bob");
        assertTrue(type("Admin click 6").contains("[Admin] One warning of Bob is removed; they had 1."));
        type("Admin /warn Bob");
        type("Admin /ccpunish Bob");
        assertTrue(type("Admin click 5").contains("[Admin] The warnings of Bob are cleared; warnings: 0."));
        type("Admin /ccpunish Bob");
        assertTrue(type("Admin click 2").contains("[Admin] The player's chat was cleared by Admin."));
        type("Admin /ccpunish Bob");
        assertTrue(type("Admin click 3").startsWith("Bob is kicked: You were kicked by Admin."));
        type("Admin /ccpunish");
        // With no name the menu still opens, but the kick button then asks for a player.
        assertTrue(type("Admin click 3").startsWith("[Admin] Name a player, Admin."));
    }

    @Test
    public void switchedOffCommandsAndActionsAreSilent() throws Exception {
        StringBuilder config = new StringBuilder();
        for (String toggle : new String[] {"CleanChatMenu", "CleanChatPunishPlayerGUI", "CleanChatKick", "CleanChatSwitch", "CleanChatUnBan",
                "CleanChatWarnClear", "CleanChatWarnRemove", "CleanChatPlayerSwitch", "AdminChatSwitch", "VipChatSwitch", "SupportSwitch",
                "ChatDisablerSwitch", "KickSwitch", "BanSwitch"}) {
            // Every switch but CleanChatWarn is set false, written live without a restart.
            config.append(toggle).append(": false\n");
        }
        write("config.yml", config.toString());
        for (String command : new String[] {"/ccmenu", "/ccpunish Bob", "/kick Bob", "/cc", "/unban Bob", "/warnc Bob", "/warnr Bob", "/ccp Bob",
                "/achat hi", "/vipchat hi", "/support hi", "/ccoff", "/ccon"}) {
            // Each switched-off command prints nothing, not even a refusal.
            assertEquals("", type("Admin " + command));
        }
        for (int warns = 1; warns <= 5; warns++) {
            String out = type("Admin /warn Bob");
            // With these switches off, warnings still count up to five but no line mentions a
            // kick.
            assertTrue(out.endsWith("[Admin] Bob now has " + warns + " warnings.") && !out.contains("kicked"));
        }
        server.stop();
        // The warn switch is written while the server is down, and the plug-in is enabled anew
        // before /warn must go silent.
        write("config.yml", "CleanChatWarn: false\n");
        enable();
        assertEquals("", type("Admin /warn Bob"));
    }
}
