/*
 * Adds chat moderation to a Bukkit server: commands clear chat for everyone, for one player or for
 * the caller, lock and unlock chat, relay admin, VIP and support messages, and kick, warn and
 * temporarily ban players. onCommand sends each command to a helper only when the sender is a
 * Player and the command's config.yml switch is true. Each helper checks a permission node and
 * replies with config.yml text passed through ColorsFromConfig. Warning counts live in warn.yml
 * and ban expiry times in ban.yml; each file is loaded lazily by getData or getBan and written
 * back by saveData or saveBan. Two inventory menus, recognised by their colour-stripped titles,
 * call the same helpers, and the punish menu reuses the arguments of the clicker's last /ccpunish,
 * so that command has to run before its buttons are used.
 */
package me.TorbeRen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The server creates one instance, and its fields hold the state that the non-static inner
 * listener classes reach through their enclosing instance.
 */
public class CleanChat extends JavaPlugin {

    /**
     * Points at warn.yml in the plugin data folder once saveDefaultData or reloadData sets it;
     * data holds the parsed content and stays null until getData first loads it.
     */
    private File dataf = null;
    private FileConfiguration data = null;
    /**
     * The same pair for ban.yml, set by saveDefaultBan or reloadBan and loaded by getBan.
     */
    private File banf = null;
    private FileConfiguration ban = null;
    /**
     * Is 1 while chat is locked by ccoff and 0 otherwise, and chatListener tests for exactly 1.
     * The volatile modifier makes a write from the command thread visible to the async chat
     * thread.
     */
    public volatile long chatDisabled = 0;
    /**
     * The arguments of each player's latest /ccpunish, by player name, so the punish GUI acts on
     * the arguments of the player who clicks.
     */
    public Map<String, String[]> argPlayerToPunish = new HashMap<>();

    // The PLUGIN Permissions with Permission Variables
    public Permission chatCleanUsePermission = new Permission("chatclean.use");
    /**
     * These Permission objects are registered in onEnable, but the checks elsewhere use the node
     * strings directly, so renaming a node means changing both places.
     */
    public Permission chatCleanSeePermission = new Permission("chatclean.see");
    public Permission chatCleanAdminChatPermission = new Permission("chatclean.adminchat");
    public Permission chatCleanVipChatPermission = new Permission("chatclean.vipchat");
    public Permission chatCleanSupportPermission = new Permission("chatclean.support");
    public Permission chatCleanDisablerPermission = new Permission("chatclean.chatdisabler");
    public Permission chatCleanDisablerBypassPermission = new Permission("chatclean.bypass");
    public Permission chatCleanSelfPermission = new Permission("chatclean.self");
    public Permission chatCleanPlayerPermission = new Permission("chatclean.player");
    public Permission chatCleanKickPermission = new Permission("chatclean.kick");
    public Permission chatCleanWarnPermission = new Permission("chatclean.warn");
    public Permission chatCleanUnBanPermission = new Permission("chatclean.unban");


    // When Plugin is enabled
    @Override
    public void onEnable() {
        // Writes a fixed banner to the server log; onDisable prints the same banner.
        getLogger().info("---------------------------------");
        getLogger().info(".:: [Clean Chat] ::.");
        getLogger().info("Created by: ExampleDev");
        getLogger().info("Spigot Profile: https://profile.example/exampledev");
        getLogger().info("---------------------------------");

        // Adds every node to the plugin manager so the server knows them.
        PluginManager pm = getServer().getPluginManager();
        pm.addPermission(chatCleanUsePermission);
        pm.addPermission(chatCleanSeePermission);
        pm.addPermission(chatCleanAdminChatPermission);
        pm.addPermission(chatCleanVipChatPermission);
        pm.addPermission(chatCleanSupportPermission);
        pm.addPermission(chatCleanDisablerPermission);
        pm.addPermission(chatCleanDisablerBypassPermission);
        pm.addPermission(chatCleanSelfPermission);
        pm.addPermission(chatCleanPlayerPermission);
        pm.addPermission(chatCleanKickPermission);
        pm.addPermission(chatCleanWarnPermission);
        pm.addPermission(chatCleanUnBanPermission);
        // Each listener is a non-static inner class, so it is created here with this plugin as its
        // enclosing instance and shares its config, its files and chatDisabled.
        getServer().getPluginManager().registerEvents(new chatListener(), this);
        getServer().getPluginManager().registerEvents(new joinListener(), this);
        getServer().getPluginManager().registerEvents(new onInventoryClick(), this);
        // Copies the bundled ban.yml, warn.yml and config.yml into the data folder only when a
        // file is missing, so edited files on disk are kept. saveDefaultBan and saveDefaultData
        // also set banf and dataf, which reloadBan and reloadData then reuse.
        saveDefaultBan();
        saveDefaultData();
        saveDefaultConfig();
    }

    // When Plugin is disabled
    @Override
    public void onDisable() {
        getLogger().info("---------------------------------");
        getLogger().info(".:: [Clean Chat] ::.");
        getLogger().info("Created by: ExampleDev");
        getLogger().info("Spigot Profile: https://profile.example/exampledev");
        getLogger().info("---------------------------------");
        // Calls the same copy-if-missing methods as onEnable. In-memory warn and ban data are
        // written by saveData and saveBan at the moment they change, not here.
        saveDefaultBan();
        saveDefaultData();
        saveDefaultConfig();
    }

    // When a command is used
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // open GUI menu
        if (cmd.getName().equalsIgnoreCase("ccmenu") && sender instanceof Player && getConfig().getBoolean("CleanChatMenu") == true) {
            Player player = (Player) sender;
            openGUIMenu(player);

        }

        // open Punish gui
        if (cmd.getName().equalsIgnoreCase("ccpunish") && sender instanceof Player && getConfig().getBoolean("CleanChatPunishPlayerGUI") == true) {
            Player player = (Player) sender;
            // Stored before the menu opens, because the punish menu handler reads these arguments
            // back by the clicker's name; a later /ccpunish from the same player replaces them.
            argPlayerToPunish.put(player.getName(), args);
            openGUIPlayerPunish(player);
        }

        // punish and kick
        if (cmd.getName().equalsIgnoreCase("kick") && sender instanceof Player && getConfig().getBoolean("CleanChatKick") == true) {
            Player player = (Player) sender;
            punishKick(player, args);
        }

        // clean global chat
        if (cmd.getName().equalsIgnoreCase("cc") && sender instanceof Player && getConfig().getBoolean("CleanChatSwitch") == true) {
            Player player = (Player) sender;
            cleanChat(player);
        }

        // UnBan player
        if (cmd.getName().equalsIgnoreCase("unban") && sender instanceof Player && getConfig().getBoolean("CleanChatUnBan") == true) {
            Player player = (Player) sender;
            // unban and the three warn helpers declare UnsupportedEncodingException because the
            // first load of ban.yml or warn.yml builds a UTF8 reader; here the exception is only
            // printed.
            try {
                unban(player, args);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // warn player
        if (cmd.getName().equalsIgnoreCase("warn") && sender instanceof Player && getConfig().getBoolean("CleanChatWarn") == true) {
            Player player = (Player) sender;
            try {
                punishWarn(player, args);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // clear all player warnings
        if (cmd.getName().equalsIgnoreCase("warnc") && sender instanceof Player && getConfig().getBoolean("CleanChatWarnClear") == true) {
            Player player = (Player) sender;
            try {
                punishWarnClear(player, args);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // clear one warning from players record
        if (cmd.getName().equalsIgnoreCase("warnr") && sender instanceof Player && getConfig().getBoolean("CleanChatWarnRemove") == true) {
            Player player = (Player) sender;
            try {
                punishWarnRemove(player, args);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (cmd.getName().equalsIgnoreCase("ccp") && sender instanceof Player && getConfig().getBoolean("CleanChatPlayerSwitch") == true) {
            // This branch and the ones below form one else-if chain hanging off the warnr test,
            // while the earlier tests are separate ifs. Each branch checks a different command
            // name, so at most one branch runs per call.
            Player player = (Player) sender;
            cleanChatPlayer(player, args);
        } else if (cmd.getName().equalsIgnoreCase("achat") && sender instanceof Player && getConfig().getBoolean("AdminChatSwitch") == true) {
            Player player = (Player) sender;
            // Adminchat
            if (player.hasPermission("chatclean.adminchat")) {
                // With no words after the command, the sender gets the noArgument text and nothing
                // is relayed.
                if (args.length >= 1) {
                    String adminChatMessage = "";
                    for (String arg : args) {
                        // Each word is followed by a space, as in the kick and warn reasons.
                        adminChatMessage += arg + " ";
                    }
                    // Goes to every online holder of chatclean.adminchat, which includes the
                    // sender because they passed the same check; the format is read and coloured
                    // again for each recipient.
                    for (Player playerAdminChat : Bukkit.getServer().getOnlinePlayers()) {
                        if (playerAdminChat.hasPermission("chatclean.adminchat")) {
                            String format = getConfig().getString("format");
                            format = ColorsFromConfig(format).replace("{PLAYER}", player.getName()).replace("{MESSAGE}", adminChatMessage);
                            playerAdminChat.sendMessage(format);
                        }
                    }
                    return true;

                } else {

                    String noArgument = getConfig().getString("noArgument");
                    noArgument = ColorsFromConfig(noArgument).replace("{PLAYER}", player.getName());
                    player.sendMessage(noArgument);

                }
            } else {
                String noPermissionsAdminChat = getConfig().getString("noPermissionsAdminChat");
                noPermissionsAdminChat = ColorsFromConfig(noPermissionsAdminChat).replace("{PLAYER}", player.getName());
                player.sendMessage(noPermissionsAdminChat);
            }
        } else if (cmd.getName().equalsIgnoreCase("vipchat") && sender instanceof Player && getConfig().getBoolean("VipChatSwitch") == true) {
            Player player = (Player) sender;
            // VipChat
            if (player.hasPermission("chatclean.vipchat")) {
                // Follows the same flow as admin chat, using the VIP node and the formatVipChat,
                // noArgumentVipChat and noPermissionsVipChat texts.
                if (args.length >= 1) {
                    String vipChatMessage = "";
                    for (String arg : args) {
                        // Words are joined with spaces, as in admin chat.
                        vipChatMessage += arg + " ";
                    }
                    for (Player playerVipChat : Bukkit.getServer().getOnlinePlayers()) {
                        if (playerVipChat.hasPermission("chatclean.vipchat")) {
                            String formatVipChat = getConfig().getString("formatVipChat");
                            formatVipChat = ColorsFromConfig(formatVipChat).replace("{PLAYER}", player.getName()).replace("{MESSAGE}", vipChatMessage);
                            playerVipChat.sendMessage(formatVipChat);
                        }
                    }
                    return true;
                } else {

                    String noArgumentVipChat = getConfig().getString("noArgumentVipChat");
                    noArgumentVipChat = ColorsFromConfig(noArgumentVipChat).replace("{PLAYER}", player.getName());
                    player.sendMessage(noArgumentVipChat);

                }
            } else {
                String noPermissionsVipChat = getConfig().getString("noPermissionsVipChat");
                noPermissionsVipChat = ColorsFromConfig(noPermissionsVipChat).replace("{PLAYER}", player.getName());
                player.sendMessage(noPermissionsVipChat);
            }
        } else if (cmd.getName().equalsIgnoreCase("support") && sender instanceof Player && getConfig().getBoolean("SupportSwitch") == true) {
            Player player = (Player) sender;
            // Sending a support message needs no permission; only the recipients are filtered.
            if (args.length >= 1) {
                String supportMessage = "";
                for (String arg : args) {
                    // Words are joined with spaces, as in admin chat.
                    supportMessage += arg + " ";
                }
                // Send the message to the sender and to all online players with the permission "chatclean.support"
                String formatSupport = getConfig().getString("formatSupport");
                formatSupport = ColorsFromConfig(formatSupport).replace("{PLAYER}", player.getName()).replace("{MESSAGE}", supportMessage);
                player.sendMessage(formatSupport);
                for (Player playerSupport : Bukkit.getServer().getOnlinePlayers()) {
                    // The sender is skipped because they already got the message above, so a
                    // sender who holds chatclean.support sees it only once.
                    if (!playerSupport.equals(player) && playerSupport.hasPermission("chatclean.support")) {
                        playerSupport.sendMessage(formatSupport);
                    }
                }
                return true;
            } else {
                // Send message to inform the player that they forgot the argument
                String noArgumentSupport = getConfig().getString("noArgumentSupport");
                noArgumentSupport = ColorsFromConfig(noArgumentSupport).replace("{PLAYER}", player.getName());
                player.sendMessage(noArgumentSupport);
            }
        } else if (cmd.getName().equalsIgnoreCase("ccoff") && sender instanceof Player && getConfig().getBoolean("ChatDisablerSwitch") == true) {
            // ccoff and ccon share the single ChatDisablerSwitch config switch.
            Player player = (Player) sender;
            // Disable Chat
            cleanChatOff(player);
        } else if (cmd.getName().equalsIgnoreCase("ccon") && sender instanceof Player && getConfig().getBoolean("ChatDisablerSwitch") == true) {
            Player player = (Player) sender;
            // Enable Chat
            cleanChatOn(player);
        }
        // Every command ends with true, including those blocked by a config switch or a non-player
        // sender, so Bukkit never shows the command's usage text.
        return true;
    }

    // Open the GUI Menu
    private void openGUIMenu(Player player) {
        // The 27 slots form three rows of nine, numbered 0 to 26. onInventoryClickEvent recognises
        // this menu by its title with colours stripped, which has to stay exactly [Clean Chat].
        Inventory inventory = Bukkit.createInventory(null, 27, ChatColor.DARK_PURPLE + "[" + ChatColor.LIGHT_PURPLE + "Clean " + ChatColor.WHITE + "Chat" + ChatColor.DARK_PURPLE + "]");
        // Initialize items
        ItemStack CleanChatGlobal = new ItemStack(Material.SNOW_BALL);
        // The click handler chooses the action by each button's material, so two buttons must not
        // share a material, and changing a material here means changing the matching case in the
        // switch.
        ItemMeta CleanChatGlobalMeta = CleanChatGlobal.getItemMeta();

        ItemStack CleanChatSelf = new ItemStack(Material.PUMPKIN_PIE);
        ItemMeta CleanChatSelfMeta = CleanChatSelf.getItemMeta();

        ItemStack CleanChatOn = new ItemStack(Material.SLIME_BLOCK);
        ItemMeta CleanChatOnMeta = CleanChatOn.getItemMeta();

        ItemStack CleanChatOff = new ItemStack(Material.REDSTONE_BLOCK);
        ItemMeta CleanChatOffMeta = CleanChatOff.getItemMeta();

        ItemStack Dev = new ItemStack(Material.SLIME_BALL);
        ItemMeta DevMeta = Dev.getItemMeta();

        ItemStack cleanChatPlant = new ItemStack(Material.LEAVES);
        ItemMeta cleanChatPlantMeta = cleanChatPlant.getItemMeta();

        // Add display names
        cleanChatPlantMeta.setDisplayName(ChatColor.DARK_PURPLE + "[" + ChatColor.LIGHT_PURPLE + "Clean " + ChatColor.WHITE + "Chat" + ChatColor.DARK_PURPLE + "]");
        cleanChatPlant.setItemMeta(cleanChatPlantMeta);


        CleanChatGlobalMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Clear Global Chat");
        CleanChatGlobal.setItemMeta(CleanChatGlobalMeta);

        CleanChatSelfMeta.setDisplayName(ChatColor.GOLD + "Clear your chat");
        CleanChatSelf.setItemMeta(CleanChatSelfMeta);

        CleanChatOnMeta.setDisplayName(ChatColor.GREEN + "Turn chat ON");
        CleanChatOn.setItemMeta(CleanChatOnMeta);

        CleanChatOffMeta.setDisplayName(ChatColor.RED + "Turn chat OFF");
        CleanChatOff.setItemMeta(CleanChatOffMeta);

        DevMeta.setDisplayName(ChatColor.BLUE + "Clean Chat by ExampleDev");
        // The third argument lets the level go above the enchantment's normal maximum; the
        // enchantment only makes the item glint and is never read back.
        DevMeta.addEnchant(Enchantment.DURABILITY, 10, true);
        Dev.setItemMeta(DevMeta);

        // Add items to inventory
        inventory.setItem(10, CleanChatGlobal);
        // Slots 10, 12, 14, 15 and 17 lie in the middle row.
        inventory.setItem(12, CleanChatSelf);
        inventory.setItem(14, CleanChatOn);
        inventory.setItem(15, CleanChatOff);
        inventory.setItem(17, Dev);
        // The same LEAVES stack fills the four corner slots 0, 8, 18 and 26, and clicking it only
        // closes the menu.
        inventory.setItem(0, cleanChatPlant);
        inventory.setItem(8, cleanChatPlant);
        inventory.setItem(18, cleanChatPlant);
        inventory.setItem(26, cleanChatPlant);

        // Show inventory
        player.openInventory(inventory);
    }

    // Open the GUI PlayerPunish
    private void openGUIPlayerPunish(Player player) {
        // A single row of 9 slots. The title, with colours stripped, has to stay [Clean Chat]
        // Player punishments for onInventoryPunishClickEvent to act, and because it differs from
        // [Clean Chat] the main menu handler ignores this menu.
        Inventory punishinv = Bukkit.createInventory(null, 9, ChatColor.DARK_PURPLE + "[" + ChatColor.LIGHT_PURPLE + "Clean " + ChatColor.WHITE + "Chat" + ChatColor.DARK_PURPLE + "]" + ChatColor.LIGHT_PURPLE + " Player punishments");
        // Initialize items
        ItemStack cleanChatPlayer = new ItemStack(Material.SPONGE);
        ItemMeta cleanChatPlayerMeta = cleanChatPlayer.getItemMeta();

        cleanChatPlayerMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Clear player's chat!");
        cleanChatPlayer.setItemMeta(cleanChatPlayerMeta);

        ItemStack cleanChatPlant = new ItemStack(Material.LEAVES);
        ItemMeta cleanChatPlantMeta = cleanChatPlant.getItemMeta();

        cleanChatPlantMeta.setDisplayName(ChatColor.DARK_PURPLE + "[" + ChatColor.LIGHT_PURPLE + "Clean " + ChatColor.WHITE + "Chat" + ChatColor.DARK_PURPLE + "]");
        cleanChatPlant.setItemMeta(cleanChatPlantMeta);

        // DARK_OAK_DOOR_ITEM, EYE_OF_ENDER, BOOK and PAPER are matched in
        // onInventoryPunishClickEvent to kick, to warn, to clear all warnings and to remove one
        // warning.
        ItemStack cleanChatKick = new ItemStack(Material.DARK_OAK_DOOR_ITEM);
        ItemMeta cleanChatKickMeta = cleanChatKick.getItemMeta();
        cleanChatKickMeta.setDisplayName(ChatColor.GOLD + "Kick player out of your server!");
        cleanChatKick.setItemMeta(cleanChatKickMeta);

        ItemStack cleanChatWarn = new ItemStack(Material.EYE_OF_ENDER);
        ItemMeta cleanChatWarnMeta = cleanChatWarn.getItemMeta();
        cleanChatWarnMeta.setDisplayName(ChatColor.RED + "Give warning to a player!");
        cleanChatWarn.setItemMeta(cleanChatWarnMeta);

        ItemStack cleanChatWarnClear = new ItemStack(Material.BOOK);
        ItemMeta cleanChatWarnClearMeta = cleanChatWarnClear.getItemMeta();
        cleanChatWarnClearMeta.setDisplayName(ChatColor.GREEN + "Clear all specific player's warnings");
        cleanChatWarnClear.setItemMeta(cleanChatWarnClearMeta);

        ItemStack cleanChatWarnRemove = new ItemStack(Material.PAPER);
        ItemMeta cleanChatWarnRemoveMeta = cleanChatWarnClear.getItemMeta();
        cleanChatWarnRemoveMeta.setDisplayName(ChatColor.BLUE + "Clear one specifi player's warning!");
        cleanChatWarnRemove.setItemMeta(cleanChatWarnRemoveMeta);

        // Slots 2 to 6 hold the five actions, framed by LEAVES in slots 0 and 8; slots 1 and 7
        // stay empty, and a click there only closes the menu.
        punishinv.setItem(0, cleanChatPlant);
        punishinv.setItem(2, cleanChatPlayer);
        punishinv.setItem(3, cleanChatKick);
        punishinv.setItem(4, cleanChatWarn);
        punishinv.setItem(5, cleanChatWarnClear);
        punishinv.setItem(6, cleanChatWarnRemove);
        punishinv.setItem(8, cleanChatPlant);

        // Show inventory
        player.openInventory(punishinv);

    }

    /**
     * Both handlers receive every inventory click on the server, and each returns at once unless
     * the open inventory's colour-stripped title is its own menu's title.
     */
    public class onInventoryClick implements Listener {
        @EventHandler
        public void onInventoryClickEvent(InventoryClickEvent event) {
            // If they are not in our custom inventory
            if (!ChatColor.stripColor(event.getInventory().getName()).equalsIgnoreCase("[Clean Chat]")) {
                return;
            }
            // Get the player
            Player player = (Player) event.getWhoClicked();

            // CLick event cancelled
            event.setCancelled(true);

            // If the item is null or air
            if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
                player.closeInventory();
                // If the item doesn't have a special meta (lore, name)
            } else if (!event.getCurrentItem().hasItemMeta()) {
                // A stack without item meta closes the menu and does nothing, so only stacks that
                // carry meta, like the buttons built above, reach the switch.
                player.closeInventory();
            } else if (event.getCurrentItem().hasItemMeta()) {
                // Get the item
                switch (event.getCurrentItem().getType()) {
                    // The action depends on the clicked item's material alone, not its display
                    // name, and every case closes the menu after acting.
                    case LEAVES:
                        player.closeInventory();
                        break;
                    case SNOW_BALL:
                        cleanChat(player);
                        player.closeInventory();
                        break;
                    case PUMPKIN_PIE:
                        cleanChatSelf(player);
                        player.closeInventory();
                        break;
                    case SLIME_BLOCK:
                        cleanChatOn(player);
                        player.closeInventory();
                        break;
                    case REDSTONE_BLOCK:
                        cleanChatOff(player);
                        player.closeInventory();
                        break;
                    case SLIME_BALL:
                        player.closeInventory();
                        break;
                    default:
                        player.closeInventory();
                        break;
                }
            }
        }

        /**
         * Runs on the same click events as onInventoryClickEvent; the two titles differ, so only
         * one of the handlers acts on a given click.
         */
        @EventHandler
        public void onInventoryPunishClickEvent(InventoryClickEvent event) throws UnsupportedEncodingException {
            // If they are not in our custom inventory
            if (!ChatColor.stripColor(event.getInventory().getName()).equalsIgnoreCase("[Clean Chat] Player punishments")) {
                return;
            }
            // Get the player
            Player player = (Player) event.getWhoClicked();
            // CLick event cancelled
            event.setCancelled(true);

            // If the item is null or air
            if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
                player.closeInventory();
                // If the item doesn't have a special meta (lore, name)
            } else if (!event.getCurrentItem().hasItemMeta()) {
                player.closeInventory();
            } else if (event.getCurrentItem().hasItemMeta()) {
                // Get the item
                switch (event.getCurrentItem().getType()) {
                    case LEAVES:
                        player.closeInventory();
                        break;
                    case SPONGE:
                        // Every punish button acts on the arguments of the clicking player's most
                        // recent /ccpunish.
                        cleanChatPlayer(player, argPlayerToPunish.get(player.getName()));
                        player.closeInventory();
                        break;
                    case DARK_OAK_DOOR_ITEM:
                        // Send Kick
                        punishKick(player, argPlayerToPunish.get(player.getName()));
                        player.closeInventory();
                        break;
                    case EYE_OF_ENDER:
                        // Send Warn
                        punishWarn(player, argPlayerToPunish.get(player.getName()));
                        player.closeInventory();
                        break;
                    case BOOK:
                        // Send Clear warn
                        punishWarnClear(player, argPlayerToPunish.get(player.getName()));
                        player.closeInventory();
                        break;
                    case PAPER:
                        // Remove one warn
                        punishWarnRemove(player, argPlayerToPunish.get(player.getName()));
                        player.closeInventory();
                        break;
                    default:
                        player.closeInventory();
                        break;
                }
            }
        }
    }

    /**
     * Returns 1 while ccoff is in effect and 0 after ccon or at startup, since chatDisabled starts
     * at 0 and is not stored in any file.
     */
    public synchronized long getChatDisabled() {
        return chatDisabled;
    }

    /**
     * While chat is locked, this cancels chat from anyone without chatclean.bypass and tells them
     * why with the chatOff text; holders of the bypass node chat normally.
     */
    public class chatListener implements Listener {
        @EventHandler
        public void onChat(AsyncPlayerChatEvent event) {
            Player p = event.getPlayer();
            // This event can fire off the main server thread, so the flag is read through the
            // synchronized getter.
            if (getChatDisabled() == 1) {
                if (!p.hasPermission("chatclean.bypass")) {
                    event.setCancelled(true);
                    // Only the sender is told; other players see nothing of the cancelled message.
                    String chatOff = getConfig().getString("chatOff");
                    chatOff = ColorsFromConfig(chatOff).replace("{PLAYER}", p.getName());
                    p.sendMessage(chatOff);
                }
            }
        }
    }

    /**
     * Has its own getBan and saveBan, which work on the same outer ban and banf fields as the
     * plugin's methods of the same names; calls made inside this class go to these copies.
     */
    public class joinListener implements Listener {

        /**
         * Loads ban.yml on first use through the outer reloadBan, so the first join after startup
         * reads the file.
         */
        public FileConfiguration getBan() throws UnsupportedEncodingException {
            if (ban == null) {
                reloadBan();
            }
            return ban;
        }

        /**
         * Writes nothing when ban.yml has not been loaded or banf is unset, because nothing is
         * then held in memory to save.
         */
        public void saveBan() {
            if (ban == null || banf == null) {
                return;
            }
            try {
                getBan().save(banf);
            } catch (IOException ex) {
                getLogger().log(Level.SEVERE, "Could not save config to " + banf, ex);
            }
        }

        @EventHandler
        public void onJoinDev(PlayerJoinEvent event) {
            Player p = event.getPlayer();
            // Broadcasts a server-wide notice when a player with one fixed name joins, with the
            // name compared regardless of case.
            if (p.getName().equalsIgnoreCase("ExampleDev")) {
                getServer().broadcastMessage(ChatColor.DARK_PURPLE + "[" + ChatColor.LIGHT_PURPLE + "Clean " + ChatColor.WHITE + "Chat" + ChatColor.DARK_PURPLE + "]" + " " + ChatColor.LIGHT_PURPLE + "Developer " + ChatColor.WHITE + "ExampleDev " + ChatColor.LIGHT_PURPLE + "joined the server!");
            }
        }

        /**
         * A ban entry is an expiry time in epoch milliseconds written by punishWarn, and unban
         * sets it to 0.
         */
        @EventHandler
        public void onJoinBanCheck(PlayerJoinEvent event) throws UnsupportedEncodingException {
            Player player = event.getPlayer();
            // Bans are keyed by the player name in the case it was stored, so the lookup relies on
            // the joining name matching that case exactly.
            String banPath = "bans." + player.getName();
            Boolean checkIfExists = getBan().contains(banPath);

            if (checkIfExists != null) {
                // getLong gives 0 for a missing key unless the bundled ban.yml supplies a default,
                // and 0 never lies in the future.
                long banTime = getBan().getLong(banPath);
                long timeNow = System.currentTimeMillis();
                // For example, a ban set at time 1,000,000 with BanLength 60000 stores 1,060,000;
                // a join at 1,030,000 is kicked, and a join at 1,060,000 or later is let in.
                if (timeNow < banTime) {
                    String banKickMessage = getConfig().getString("banKickMessage");
                    banKickMessage = ColorsFromConfig(banKickMessage);
                    player.kickPlayer(banKickMessage);
                }
            }
        }
    }

    //Clean Chat Global : cc
    public void cleanChat(Player player) {
        // Only the caller's chatclean.use is checked; after that, each online player is handled
        // according to their own chatclean.see.
        if (player.hasPermission("chatclean.use")) {
            for (Player playerCleanChat : Bukkit.getServer().getOnlinePlayers()) {
                // Players with chatclean.see keep their history and only get the hasPermissionSee
                // notice naming who cleared the chat, followed by one blank line.
                if (playerCleanChat.hasPermission("chatclean.see")) {
                    String hasPermissionSee = getConfig().getString("hasPermissionSee");
                    hasPermissionSee = ColorsFromConfig(hasPermissionSee).replace("{PLAYER}", player.getName());
                    playerCleanChat.sendMessage(hasPermissionSee);
                    playerCleanChat.sendMessage("");
                } else {
                    // Clear their chat
                    for (int i = 0; i < 100; i++) {
                        playerCleanChat.sendMessage("");
                    }
                    // The 100 empty messages above push earlier lines out of the visible chat
                    // window, and the message that follows names the caller.
                    String message = getConfig().getString("message");
                    // Applies the same code-to-colour replacements as ColorsFromConfig, written
                    // out inline, but fills {PLAYER} before colouring instead of after.
                    message = message.replace("{PLAYER}", player.getName()).replace("&1", "" + ChatColor.DARK_BLUE).replace("&9", "" + ChatColor.BLUE).replace("&3", "" + ChatColor.DARK_AQUA).replace("&b", "" + ChatColor.AQUA).replace("&4", "" + ChatColor.DARK_RED).replace("&c", "" + ChatColor.RED).replace("&e", "" + ChatColor.YELLOW).replace("&6", "" + ChatColor.GOLD).replace("&2", "" + ChatColor.DARK_GREEN).replace("&a", "" + ChatColor.GREEN).replace("&5", "" + ChatColor.DARK_PURPLE).replace("&d", "" + ChatColor.LIGHT_PURPLE).replace("&f", "" + ChatColor.WHITE).replace("&7", "" + ChatColor.GRAY).replace("&8", "" + ChatColor.DARK_GRAY).replace("&0", "" + ChatColor.BLACK).replace("&r", "" + ChatColor.RESET).replace("&l", "" + ChatColor.BOLD).replace("&n", "" + ChatColor.UNDERLINE).replace("&o", "" + ChatColor.ITALIC).replace("&k", "" + ChatColor.MAGIC).replace("&m", "" + ChatColor.STRIKETHROUGH);
                    playerCleanChat.sendMessage(message);
                    // Three trailing blank lines separate the notice from new chat.
                    for (int z = 0; z < 3; z++) {
                        playerCleanChat.sendMessage("");
                    }
                }
            }
        } else {
            String noPermission = getConfig().getString("noPermission");
            noPermission = ColorsFromConfig(noPermission).replace("{PLAYER}", player.getName()).replace("&1", "" + ChatColor.DARK_BLUE);
            player.sendMessage(noPermission);
        }
    }

    //Clean Chat Self
    public void cleanChatSelf(Player player) {
        // Uses the same pattern as cleanChat (100 blanks, the message, three blanks), applied only
        // to the caller and gated by chatclean.self.
        if (player.hasPermission("chatclean.self")) {
            // Clear their chat
            for (int i = 0; i < 100; i++) {
                player.sendMessage("");
            }
            String messageSelf = getConfig().getString("messageSelf");
            messageSelf = ColorsFromConfig(messageSelf).replace("{PLAYER}", player.getName()).replace("&1", "" + ChatColor.DARK_BLUE);
            player.sendMessage(messageSelf);
            for (int z = 0; z < 3; z++) {
                player.sendMessage("");
            }
        } else {
            String noPermissionSelf = getConfig().getString("noPermissionSelf");
            noPermissionSelf = ColorsFromConfig(noPermissionSelf).replace("{PLAYER}", player.getName());
            player.sendMessage(noPermissionSelf);
        }
    }

    //Clean Chat Disable : ccoff
    public void cleanChatOff(Player player) {
        if (!player.hasPermission("chatclean.chatdisabler")) {
            String noPermissionChatDisabler = getConfig().getString("noPermissionChatDisabler");
            noPermissionChatDisabler = ColorsFromConfig(noPermissionChatDisabler).replace("{PLAYER}", player.getName());
            player.sendMessage(noPermissionChatDisabler);
        } else {
            // The lock is held only in memory, so a restart clears it; calling ccoff again keeps
            // the value at 1 and broadcasts the notice again.
            chatDisabled = 1;
            String messageChatDisablerOff = getConfig().getString("messageChatDisablerOff");
            messageChatDisablerOff = ColorsFromConfig(messageChatDisablerOff).replace("{PLAYER}", player.getName());
            getServer().broadcastMessage(messageChatDisablerOff);
        }
    }

    //Clean Chat Enable : ccon
    public void cleanChatOn(Player player) {
        if (!player.hasPermission("chatclean.chatdisabler")) {
            String noPermissionChatDisabler = getConfig().getString("noPermissionChatDisabler");
            noPermissionChatDisabler = ColorsFromConfig(noPermissionChatDisabler).replace("{PLAYER}", player.getName());
            player.sendMessage(noPermissionChatDisabler);
        } else {
            // Sets the flag back to 0, which chatListener treats as unlocked; calling this while
            // chat is already on still broadcasts.
            chatDisabled = 0;
            String messageChatDisablerOn = getConfig().getString("messageChatDisablerOn");
            messageChatDisablerOn = ColorsFromConfig(messageChatDisablerOn).replace("{PLAYER}", player.getName());
            getServer().broadcastMessage(messageChatDisablerOn);
        }
    }

    // Clean Player Chat : ccp
    public void cleanChatPlayer(Player player, String[] args) {
        if (player.hasPermission("chatclean.player")) {
            // Any argument count other than one sends nothing at all, not even a usage text.
            if (args.length == 1) {
                String message = "";
                // message becomes noPlayer after each player whose name does not match and becomes
                // messagePlayer on a match. For example, with A and B online and target b, message
                // is noPlayer after A; at B the 100 blanks go to B, message becomes messagePlayer
                // and the loop stops. With nobody online, message stays empty.
                for (Player playerOnServer : Bukkit.getServer().getOnlinePlayers()) {
                    if (playerOnServer.getName().equalsIgnoreCase(args[0]) == true) {
                        for (int i = 0; i < 100; i++) {
                            playerOnServer.sendMessage("");
                        }
                        message = getConfig().getString("messagePlayer");
                        // Here {PLAYER} is the caller's name, and this text is sent to the caller
                        // at the end, not to the target, who receives only blank lines.
                        message = ColorsFromConfig(message).replace("{PLAYER}", player.getName());
                        for (int z = 0; z < 3; z++) {
                            playerOnServer.sendMessage("");
                        }
                        break;
                    }
                    message = getConfig().getString("noPlayer");
                    message = ColorsFromConfig(message).replace("{PLAYER}", args[0]).replace("&1", "" + ChatColor.DARK_BLUE);
                }
                player.sendMessage(message);
            }
        } else {
            String noPermissionPlayer = getConfig().getString("noPermissionPlayer");
            noPermissionPlayer = ColorsFromConfig(noPermissionPlayer).replace("{PLAYER}", player.getName());
            player.sendMessage(noPermissionPlayer);
        }
    }

    /**
     * With no element in args the sender gets noArgumentsKick. From the punish GUI args is the
     * array stored by the clicking player's last /ccpunish.
     */
    public void punishKick(Player player, String[] args) {
        // Only the caller's chatclean.kick is checked; the target's permissions play no part.
        if (player.hasPermission("chatclean.kick")) {
            if (args.length == 0) {
                String noArgumentsKick = getConfig().getString("noArgumentsKick");
                player.sendMessage(ColorsFromConfig(noArgumentsKick).replace("{PLAYER}", player.getName()));
                return;
            }
            // This lookup supplies the player who is kicked, while the loop below decides, by an
            // exact case-insensitive name match, whether the target counts as online.
            Player playerKick = Bukkit.getServer().getPlayer(args[0]);
            String message = "";

            for (Player playerForKick : Bukkit.getServer().getOnlinePlayers()) {
                if (playerForKick.getName().equalsIgnoreCase(args[0])) {
                    // Drops the noPlayer text left by the players before this one.
                    message = "";
                    // The words after the name form the kick reason, each followed by a space, so
                    // kick Bob spam bot gives the reason "spam bot " with a trailing space.
                    if (args.length >= 2) {
                        String kickReason = "";
                        for (int i = 1; i < args.length; i++) {
                            kickReason += args[i] + " ";
                        }
                        playerKick.kickPlayer(kickReason);
                        // In this broadcast {PLAYER} is the kicked player's name, whereas in
                        // messageKick it is the caller's name.
                        String messageKickBroadcast = getConfig().getString("messageKickBroadcast");
                        messageKickBroadcast = ColorsFromConfig(messageKickBroadcast).replace("{PLAYER}", playerKick.getName());
                        getServer().broadcastMessage(messageKickBroadcast);
                        break;
                    }
                    // Reached only with exactly one argument, because two or more arguments broke
                    // out of the loop above; the kick text then comes from messageKick.
                    if (args.length == 1) {
                        String messageKick = getConfig().getString("messageKick");
                        messageKick = ColorsFromConfig(messageKick).replace("{PLAYER}", player.getName());
                        playerKick.kickPlayer(messageKick);
                        String messageKickBroadcast = getConfig().getString("messageKickBroadcast");
                        messageKickBroadcast = ColorsFromConfig(messageKickBroadcast).replace("{PLAYER}", playerKick.getName());
                        getServer().broadcastMessage(messageKickBroadcast);
                    } else {
                        message = getConfig().getString("noArgumentsKick");
                        message = ColorsFromConfig(message).replace("{PLAYER}", player.getName());
                    }
                    break;
                } else {
                    message = getConfig().getString("noPlayer");
                    message = ColorsFromConfig(message).replace("{PLAYER}", args[0]).replace("&1", "" + ChatColor.DARK_BLUE);
                }
            }
            // After a kick, message is the empty string set on the match, so the caller gets a
            // blank line; otherwise it holds the noPlayer text for the last player checked.
            player.sendMessage(message);
        } else {
            String noPermissionKick = getConfig().getString("noPermissionKick");
            noPermissionKick = ColorsFromConfig(noPermissionKick).replace("{PLAYER}", player.getName());
            player.sendMessage(noPermissionKick);
        }
    }

    /**
     * With no element in args the sender gets noArgumentsKick. The target must be online to be
     * found. The loop leaves message as the noPlayer text until a name matches, then breaks.
     */
    public void punishWarn(Player player, String[] args) throws UnsupportedEncodingException {
        if (player.hasPermission("chatclean.warn")) {
            String message = "";
            if (args.length == 0) {
                message = getConfig().getString("noArgumentsKick");
                player.sendMessage(ColorsFromConfig(message).replace("{PLAYER}", player.getName()));
                return;
            }
            for (Player playerToWarn : Bukkit.getServer().getOnlinePlayers()) {
                if (playerToWarn.getName().equalsIgnoreCase(args[0])) {
                    // The two branches differ only in the text sent to the target: warnMessage
                    // when there is no reason, and warnMessageReason with {REASON} built from the
                    // words after the name.
                    if (args.length == 1) {
                        int warn = 0;
                        // Counts are keyed under warns. with the name as the server reports it, so
                        // a target typed in another case still reaches the same entry.
                        String path = "warns." + Bukkit.getServer().getPlayer(args[0]).getName();
                        // An absent key counts as 0, so a player's first warning stores 1.
                        if (getData().contains(path)) {
                            warn = getData().getInt(path);
                        }
                        warn++;
                        getData().set(path, warn);
                        String warnString = Integer.toString(warn);
                        message = getConfig().getString("warnOk");
                        message = ColorsFromConfig(message).replace("{PLAYER}", Bukkit.getServer().getPlayer(args[0]).getName()).replace("{WARNS}", warnString);
                        String warnMessage = getConfig().getString("warnMessage");
                        warnMessage = ColorsFromConfig(warnMessage).replace("{PLAYER}", player.getName()).replace("{WARNS}", warnString);
                        Bukkit.getServer().getPlayer(args[0]).sendMessage(warnMessage);
                        // The new count is saved before any kick or ban happens.
                        saveData();
                        // The ban limit is tested before the kick limit, so when both are met only
                        // the ban happens. For example, WarnsToKick 3 and WarnsToBan 5 kick on the
                        // third and fourth warnings and ban on the fifth and every later one.
                        if (warn >= getConfig().getInt("WarnsToBan") && getConfig().getBoolean("BanSwitch") == true) {
                            String warnBanMessage = getConfig().getString("warnBanMessage");
                            warnBanMessage = ColorsFromConfig(warnBanMessage).replace("{WARNS}", warnString);
                            String banPath = "bans." + Bukkit.getServer().getPlayer(args[0]).getName();
                            // BanLength is added to the current epoch milliseconds, so it is read
                            // as milliseconds: 3600000 bans for one hour. The count is not reset
                            // by a ban, so each later warning bans again.
                            long banDate = System.currentTimeMillis() + getConfig().getInt("BanLength");
                            getBan().set(banPath, banDate);
                            saveBan();
                            Bukkit.getServer().getPlayer(args[0]).kickPlayer(warnBanMessage);
                        } else if (warn >= getConfig().getInt("WarnsToKick") && getConfig().getBoolean("KickSwitch") == true) {
                            String warnKickMessage = getConfig().getString("warnKickMessage");
                            warnKickMessage = ColorsFromConfig(warnKickMessage).replace("{WARNS}", warnString);
                            Bukkit.getServer().getPlayer(args[0]).kickPlayer(warnKickMessage);
                        }
                    } else if (args.length >= 1) {
                        String warnReason = "";
                        // Joins the words after the name with a trailing space, as in the kick
                        // reason.
                        for (int i = 1; i < args.length; i++) {
                            warnReason += args[i] + " ";
                        }
                        int warn = 0;
                        String path = "warns." + Bukkit.getServer().getPlayer(args[0]).getName();
                        if (getData().contains(path)) {
                            warn = getData().getInt(path);
                        }
                        warn++;
                        getData().set(path, warn);
                        String warnString = Integer.toString(warn);
                        message = getConfig().getString("warnOk");
                        message = ColorsFromConfig(message).replace("{PLAYER}", Bukkit.getServer().getPlayer(args[0]).getName()).replace("{WARNS}", warnString);
                        String warnMessageReason = getConfig().getString("warnMessageReason");
                        warnMessageReason = ColorsFromConfig(warnMessageReason).replace("{PLAYER}", player.getName()).replace("{WARNS}", warnString).replace("{REASON}", warnReason);
                        Bukkit.getServer().getPlayer(args[0]).sendMessage(warnMessageReason);
                        saveData();
                        // The same limits as for a warning without a reason.
                        if (warn >= getConfig().getInt("WarnsToBan") && getConfig().getBoolean("BanSwitch") == true) {
                            String warnBanMessage = getConfig().getString("warnBanMessage");
                            warnBanMessage = ColorsFromConfig(warnBanMessage).replace("{WARNS}", warnString);
                            String banPath = "bans." + Bukkit.getServer().getPlayer(args[0]).getName();
                            long banDate = System.currentTimeMillis() + getConfig().getInt("BanLength");
                            getBan().set(banPath, banDate);
                            saveBan();
                            Bukkit.getServer().getPlayer(args[0]).kickPlayer(warnBanMessage);
                        } else if (warn >= getConfig().getInt("WarnsToKick") && getConfig().getBoolean("KickSwitch") == true) {
                            String warnKickMessage = getConfig().getString("warnKickMessage");
                            warnKickMessage = ColorsFromConfig(warnKickMessage).replace("{WARNS}", warnString);
                            Bukkit.getServer().getPlayer(args[0]).kickPlayer(warnKickMessage);
                        }
                    } else {
                        message = getConfig().getString("noArgumentsKick");
                        message = ColorsFromConfig(message).replace("{PLAYER}", player.getName());
                    }
                    break;
                } else {
                    message = getConfig().getString("noPlayer");
                    message = ColorsFromConfig(message).replace("{PLAYER}", args[0]).replace("&1", "" + ChatColor.DARK_BLUE);
                }
            }
            // Holds the warnOk confirmation after a successful warning, or the noPlayer text when
            // no online name matched.
            player.sendMessage(message);
        } else {
            String noPermissionWarn = getConfig().getString("noPermissionWarn");
            noPermissionWarn = ColorsFromConfig(noPermissionWarn).replace("{PLAYER}", player.getName());
            player.sendMessage(noPermissionWarn);
        }
    }

    // Warn Clear Player
    public void punishWarnClear(Player player, String[] args) throws UnsupportedEncodingException {
        // Clearing is gated by chatclean.warn, the same node used for warning.
        if (!(player.hasPermission("chatclean.warn"))) {
            String noPermissionWarnClear = getConfig().getString("noPermissionWarnClear");
            noPermissionWarnClear = ColorsFromConfig(noPermissionWarnClear).replace("{PLAYER}", player.getName());
            player.sendMessage(noPermissionWarnClear);
        } else {
            String message = "";
            // Any argument count other than one gets noArgumentsClear.
            if (args.length == 1) {
                // An offline target is found by the name as typed, which must match the case of the
                // stored name. Clearing sets the count to 0 rather than removing the key, so an
                // absent key and a 0 both report noWarns.
                Player playerWarned = Bukkit.getServer().getPlayer(args[0]);
                String playerName = playerWarned == null ? args[0] : playerWarned.getName();
                String path = "warns." + playerName;
                if (getData().contains(path)) {
                    if (getData().getInt(path) != 0) {
                        int warn = 0;
                        // For example, a stored 4 becomes 0, and both the caller's warnClear and
                        // the target's warnClearMessage show {WARNS} as 0.
                        getData().set(path, warn);
                        String warnString = Integer.toString(warn);
                        message = getConfig().getString("warnClear");
                        message = ColorsFromConfig(message).replace("{PLAYER}", playerName).replace("{WARNS}", warnString);
                        String warnClearMessage = getConfig().getString("warnClearMessage");
                        warnClearMessage = ColorsFromConfig(warnClearMessage).replace("{PLAYER}", player.getName()).replace("{WARNS}", warnString);
                        // An offline target gets no message; only the file changes.
                        if (playerWarned != null) {
                            playerWarned.sendMessage(warnClearMessage);
                        }
                        // warn.yml is written only when a count actually changed.
                        saveData();
                    } else {
                        message = getConfig().getString("noWarns");
                        message = ColorsFromConfig(message).replace("{PLAYER}", playerName);
                    }
                } else {
                    message = getConfig().getString("noWarns");
                    message = ColorsFromConfig(message).replace("{PLAYER}", playerName);
                }
            } else {
                message = getConfig().getString("noArgumentsClear");
                message = ColorsFromConfig(message);
            }
            player.sendMessage(message);
        }
    }

    // Remove One Warn from Player
    public void punishWarnRemove(Player player, String[] args) throws UnsupportedEncodingException {
        if (!(player.hasPermission("chatclean.warn"))) {
            String noPermissionWarnRemove = getConfig().getString("noPermissionWarnRemove");
            noPermissionWarnRemove = ColorsFromConfig(noPermissionWarnRemove).replace("{PLAYER}", player.getName());
            player.sendMessage(noPermissionWarnRemove);
        } else {
            String message = "";
            // Any argument count other than one gets noArgumentsRemove.
            if (args.length == 1) {
                // An offline target is found by the name as typed, as in punishWarnClear.
                Player playerWarned = Bukkit.getServer().getPlayer(args[0]);
                String playerName = playerWarned == null ? args[0] : playerWarned.getName();
                String path = "warns." + playerName;
                if (getData().contains(path)) {
                    int warn = getData().getInt(path);
                    if (warn != 0) {
                        // For example, a stored 3 is written back as 2, while both messages show
                        // 3.
                        warn -= 1;
                        getData().set(path, warn);
                        // Report the count before the removal
                        String warnString = Integer.toString(warn + 1);
                        message = getConfig().getString("warnRemove");
                        message = ColorsFromConfig(message).replace("{PLAYER}", playerName).replace("{WARNS}", warnString);
                        String warnRemoveMessage = getConfig().getString("warnRemoveMessage");
                        warnRemoveMessage = ColorsFromConfig(warnRemoveMessage).replace("{PLAYER}", player.getName()).replace("{WARNS}", warnString);
                        if (playerWarned != null) {
                            playerWarned.sendMessage(warnRemoveMessage);
                        }
                        saveData();
                    } else {
                        // noWarningsRemove is sent here directly and message stays empty for the
                        // send at the end; the same empty send happens when the key is absent.
                        String noWarningsRemove = getConfig().getString("noWarningsRemove");
                        noWarningsRemove = ColorsFromConfig(noWarningsRemove).replace("{PLAYER}", playerName);
                        player.sendMessage(noWarningsRemove);
                    }
                }
            } else {
                message = getConfig().getString("noArgumentsRemove");
                message = ColorsFromConfig(message);
            }
            player.sendMessage(message);
        }
    }

    public void unban(Player player, String[] args) throws UnsupportedEncodingException {
        String message = "";

        // The argument count is checked before the permission, so a caller without chatclean.unban
        // who gives the wrong count gets noArgsUnBan.
        if (args.length == 1) {
            if (!player.hasPermission("chatclean.unban")) {
                message = getConfig().getString("noPermissionUnBan");
                message = ColorsFromConfig(message);

            } else {
                // The name is used exactly as typed, with no online lookup, so it has to match the
                // case punishWarn stored.
                String path = "bans." + args[0];
                if (!getBan().contains(path)) {
                    message = getConfig().getString("noPlayerFoundUnBan");
                    message = ColorsFromConfig(message);

                } else {
                    // Sets the expiry to 0 instead of removing the key, so onJoinBanCheck finds 0
                    // in the past and lets the player in, and a second unban still finds the key
                    // and reports success. Warning counts in warn.yml are left unchanged.
                    getBan().set(path, 0);
                    saveBan();
                    message = getConfig().getString("successUnBan");
                    message = ColorsFromConfig(message).replace("{PLAYER}", args[0]);
                    String messageBroadcast = getConfig().getString("messageBroadcastUnBan");
                    messageBroadcast = ColorsFromConfig(messageBroadcast).replace("{PLAYER}", args[0]);
                    getServer().broadcastMessage(messageBroadcast);
                }
            }
        } else {
            message = getConfig().getString("noArgsUnBan");
            message = ColorsFromConfig(message);
        }
        player.sendMessage(message);

    }

    /**
     * Replaces data with a fresh parse of warn.yml, which drops any change not yet saved.
     */
    public void reloadData() throws UnsupportedEncodingException {
        if (dataf == null) {
            dataf = new File(getDataFolder(), "warn.yml");
        }
        data = YamlConfiguration.loadConfiguration(dataf);

        // A warn.yml in the plugin jar, if there is one, gives defaults for keys absent from the
        // file on disk. loadConfiguration closes the reader.
        InputStream defStream = this.getResource("warn.yml");
        if (defStream != null) {
            // The UTF8 charset name is what can raise UnsupportedEncodingException, which is why
            // the whole load chain declares it.
            Reader defConfigStream = new InputStreamReader(defStream, "UTF8");
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            data.setDefaults(defConfig);
        }
    }

    /**
     * Loads warn.yml on the first call, and every warn helper goes through here, so the file is
     * read once per run.
     */
    public FileConfiguration getData() throws UnsupportedEncodingException {
        if (data == null) {
            reloadData();
        }
        return data;
    }

    /**
     * Writes nothing when data was never loaded, so a save before any getData call leaves the file
     * untouched.
     */
    public void saveData() {
        if (data == null || dataf == null) {
            return;
        }
        try {
            getData().save(dataf);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not save config to " + dataf, ex);
        }
    }

    /**
     * Also fixes dataf to warn.yml in the data folder, and reloadData and saveData then reuse it.
     */
    public void saveDefaultData() {
        if (dataf == null) {
            dataf = new File(getDataFolder(), "warn.yml");
        }
        if (!dataf.exists()) {
            // The false argument keeps an existing file from being overwritten, and the exists
            // check above avoids the call altogether.
            this.saveResource("warn.yml", false);
        }
    }

    /**
     * Works like reloadData, but for ban.yml and the ban field.
     */
    public void reloadBan() throws UnsupportedEncodingException {
        if (banf == null) {
            banf = new File(getDataFolder(), "ban.yml");
        }
        ban = YamlConfiguration.loadConfiguration(banf);

        // A ban.yml in the plugin jar, if there is one, gives defaults for keys absent from the
        // file on disk. loadConfiguration closes the reader.
        InputStream defStream = this.getResource("ban.yml");
        if (defStream != null) {
            Reader defConfigStream = new InputStreamReader(defStream, "UTF8");
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            ban.setDefaults(defConfig);
        }
    }

    /**
     * punishWarn and unban use this getBan; the copy in joinListener reads the same field, so both
     * see one in-memory ban list.
     */
    public FileConfiguration getBan() throws UnsupportedEncodingException {
        if (ban == null) {
            reloadBan();
        }
        return ban;
    }

    /**
     * Works like saveData: it writes nothing until ban.yml has been loaded, and an IOException is
     * logged rather than thrown.
     */
    public void saveBan() {
        if (ban == null || banf == null) {
            return;
        }
        try {
            getBan().save(banf);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not save config to " + banf, ex);
        }
    }

    /**
     * Also fixes banf to ban.yml in the data folder, and the bundled copy is written only when no
     * file is there yet.
     */
    public void saveDefaultBan() {
        if (banf == null) {
            banf = new File(getDataFolder(), "ban.yml");
        }
        if (!banf.exists()) {
            this.saveResource("ban.yml", false);
        }
    }

    // Translate Color Chat from  Config.yml
    public String ColorsFromConfig(String message) {
        // Only the listed lowercase letters and digits after & are translated, so "&cHi &lthere"
        // becomes ChatColor.RED + "Hi " + ChatColor.BOLD + "there", while "&C" stays as typed.
        // message must not be null, which it is when a config key is absent and has no default.
        message = message.replace("&1", "" + ChatColor.DARK_BLUE).replace("&9", "" + ChatColor.BLUE).replace("&3", "" + ChatColor.DARK_AQUA).replace("&b", "" + ChatColor.AQUA).replace("&4", "" + ChatColor.DARK_RED).replace("&c", "" + ChatColor.RED).replace("&e", "" + ChatColor.YELLOW).replace("&6", "" + ChatColor.GOLD).replace("&2", "" + ChatColor.DARK_GREEN).replace("&a", "" + ChatColor.GREEN).replace("&5", "" + ChatColor.DARK_PURPLE).replace("&d", "" + ChatColor.LIGHT_PURPLE).replace("&f", "" + ChatColor.WHITE).replace("&7", "" + ChatColor.GRAY).replace("&8", "" + ChatColor.DARK_GRAY).replace("&0", "" + ChatColor.BLACK).replace("&r", "" + ChatColor.RESET).replace("&l", "" + ChatColor.BOLD).replace("&n", "" + ChatColor.UNDERLINE).replace("&o", "" + ChatColor.ITALIC).replace("&k", "" + ChatColor.MAGIC).replace("&m", "" + ChatColor.STRIKETHROUGH);
        return message;
    }
}
