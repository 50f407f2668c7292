/*
 * A Bukkit plugin that lets permitted players hide from other players, broadcast fake join or
 * leave messages, and reach both through a 27-slot chest menu. onCommand routes five commands to
 * vanishPlayer, showPlayer, fakeJoinMessage, fakeLeaveMessage or openGUI, and each command needs a
 * Player sender and its config switch. Every message is read from config, passed through
 * ColorsInConfig, and then has {PLAYER} replaced. The inner click listener is registered in
 * onEnable and calls the same methods. Its join and leave buttons reuse the arguments that the
 * clicking player gave to their last /avmenu, which are kept in commandArgs.
 */
package me.TorbeRen;

import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class AdminVanish extends JavaPlugin {

	// Permissions
	public Permission AdminVanishUsePermission = new Permission("adminvanish.use");
	/**
	 * Registered in onEnable, but vanishPlayer and showPlayer check the literal "adminvanish.use"
	 * string, so renaming a node means changing both places.
	 */
	public Permission AdminVanishSeePermission = new Permission("adminvanish.see");
	/**
	 * Gates both fake-message methods, which check the same literal node string.
	 */
	public Permission AdminVanishFakePermission = new Permission("adminvanish.fake");
	//Arguments of each player's last /avmenu command, by player name, used by the menu buttons
	public Map<String, String[]> commandArgs = new HashMap<>();
	
	@Override
	public void onEnable() {
		getLogger().info("---------------------------------");
		getLogger().info(".:: [Admin Vanish] ::.");
		getLogger().info("Created by: ExampleDev");
		getLogger().info("Spigot Profile: http://profile.example/exampledev");
		getLogger().info("---------------------------------");
		
		PluginManager pm = getServer().getPluginManager();
		pm.addPermission(AdminVanishUsePermission);
		pm.addPermission(AdminVanishSeePermission);
		pm.addPermission(AdminVanishFakePermission);
		// The listener is an inner class, so it can call this plugin's methods and read
		// commandArgs directly; without this registration, menu clicks would move items like in
		// any chest.
		getServer().getPluginManager().registerEvents(new onInventoryClick(), this);
		// Bukkit writes the bundled config.yml only when no file exists, so edited values survive;
		// every getConfig lookup below reads keys from it.
		saveDefaultConfig();
	}
	
	@Override
	public void onDisable() {
		saveDefaultConfig();
	}
	
	/**
	 * The checks are separate ifs, but the command names differ, so at most one branch runs. A
	 * console sender or a disabled config switch falls through with no message. Returning true
	 * means Bukkit never prints the command's usage text, even when nothing ran.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		//Vanish hide
		if (cmd.getName().equalsIgnoreCase("avh") && sender instanceof Player && getConfig().getBoolean("AdminVanish")) {
			Player player = (Player) sender;
			vanishPlayer(player);
		}
		//Vanish show
		if (cmd.getName().equalsIgnoreCase("avs") && sender instanceof Player && getConfig().getBoolean("AdminVanish")) {
			Player player = (Player) sender;
			showPlayer(player);
		}
		//Fake Join Message
		if (cmd.getName().equalsIgnoreCase("join") && sender instanceof Player && getConfig().getBoolean("FakeJoinLeave")) {
			Player player = (Player) sender;
			fakeJoinMessage(player, args);
		}
		//Fake Left Message
		if(cmd.getName().equalsIgnoreCase("leave") && sender instanceof Player && getConfig().getBoolean("FakeJoinLeave")){
			Player player = (Player) sender;
			fakeLeaveMessage(player, args);
		}
		//AdminVanish Menu
		if (cmd.getName().equalsIgnoreCase("avmenu") && sender instanceof Player && getConfig().getBoolean("AdminVanishMenu")) {
			Player player = (Player) sender;
			// Kept per player, so the menu buttons use the arguments of the player who clicks.
			this.commandArgs.put(player.getName(), args);
			openGUI(player);
		}
		return true;
	}
	
	//Replaces & color codes from the config with chat colors
	public String ColorsInConfig(String message){
		// Replacements run in order on literal two-character codes, and only the lowercase forms
		// are listed, so "&A" or "&L" stay as plain text.
		return message.replace("&1", ChatColor.DARK_BLUE + "")
								.replace("&9", ChatColor.BLUE + "")
								.replace("&3", ChatColor.DARK_AQUA + "")
								.replace("&b", ChatColor.AQUA + "")
								.replace("&4", ChatColor.DARK_RED + "")
								.replace("&c", ChatColor.RED + "")
								.replace("&e", ChatColor.YELLOW + "")
								.replace("&6", ChatColor.GOLD + "")
								.replace("&2", ChatColor.DARK_GREEN + "")
								.replace("&a", ChatColor.GREEN + "")
								.replace("&5", ChatColor.DARK_PURPLE + "")
								.replace("&d", ChatColor.LIGHT_PURPLE + "")
								.replace("&f", ChatColor.WHITE + "")
								.replace("&7", ChatColor.GRAY + "")
								.replace("&8", ChatColor.DARK_GRAY + "")
								.replace("&0", ChatColor.BLACK + "")
								.replace("&r", ChatColor.RESET + "")
								.replace("&l", ChatColor.BOLD + "")
								.replace("&n", ChatColor.UNDERLINE + "")
								.replace("&o", ChatColor.ITALIC + "")
								.replace("&k", ChatColor.MAGIC + "")
								.replace("&m", ChatColor.STRIKETHROUGH + "");
	}
	
	//--------------------VANISH----------------------
	//Vanish hide
	public void vanishPlayer(Player player){
		if(player.hasPermission("adminvanish.use")){
			for (Player playerHide : Bukkit.getServer().getOnlinePlayers()){
				// The vanished player is skipped, and players holding adminvanish.see keep seeing
				// them; only players online at this moment are hidden from.
				if (!playerHide.equals(player) && !playerHide.hasPermission("adminvanish.see"))
					playerHide.hidePlayer(player);
			}
			player.setPlayerListName(null);
			String vanished = getConfig().getString("vanished");
			vanished = ColorsInConfig(vanished).replace("{PLAYER}", player.getName());
			player.sendMessage(vanished);
		} else {
			String noPerm = getConfig().getString("noPerm");
			noPerm = ColorsInConfig(noPerm).replace("{PLAYER}", player.getName());
			player.sendMessage(noPerm);
		}
	}
		
	//Vanish Show
	public void showPlayer(Player player){
		// The see permission is not checked here, so every other online player is shown the player
		// again, whether or not they had been hidden from them.
		if(player.hasPermission("adminvanish.use")){
			for(Player playerShow : Bukkit.getServer().getOnlinePlayers()){
				if(!playerShow.equals(player)){
					playerShow.showPlayer(player);
				}
			}
			// Restores the tab-list entry to the plain player name.
			player.setPlayerListName(player.getName());
			String vanishedShow = getConfig().getString("vanishedShow");
			vanishedShow = ColorsInConfig(vanishedShow).replace("{PLAYER}", player.getName());
			player.sendMessage(vanishedShow);
		} else {
			String noPerm = getConfig().getString("noPerm");
			noPerm = ColorsInConfig(noPerm).replace("{PLAYER}", player.getName());
			player.sendMessage(noPerm);				
		}
	}
		
	//--------------------FAKE JOIN MESSAGE----------------------
	//Fake Join Message
	public void fakeJoinMessage(Player player, String[] args){
		if(player.hasPermission("adminvanish.fake")){
			// The argument count picks the name. "/join Steve" broadcasts joinMessage to everyone
			// with {PLAYER} replaced by Steve, no argument uses the sender's name, and two or more
			// arguments send moreArguments to the sender only.
			if(args.length == 1){
				String joinMessage = getConfig().getString("joinMessage");
				joinMessage = ColorsInConfig(joinMessage).replace("{PLAYER}", args[0]);
				getServer().broadcastMessage(joinMessage);
			} else if (args.length == 0) {
				String joinMessage = getConfig().getString("joinMessage");
				joinMessage = ColorsInConfig(joinMessage).replace("{PLAYER}", player.getName());
				getServer().broadcastMessage(joinMessage);
			} else {
				String moreArguments = getConfig().getString("moreArguments");
				moreArguments = ColorsInConfig(moreArguments).replace("{PLAYER}", player.getName());
				player.sendMessage(moreArguments);					
			}
		} else {
			String noPermFake = getConfig().getString("noPermFake");
			noPermFake = ColorsInConfig(noPermFake).replace("{PLAYER}", player.getName());
			player.sendMessage(noPermFake);				
		}
	}
	
	//--------------------FAKE LEAVE MESSAGE----------------------
	//Fake Left Message	
	public void fakeLeaveMessage(Player player ,String[] args){
		if(player.hasPermission("adminvanish.fake")){
			// Same rule as fakeJoinMessage, but reads the leaveMessage key: one argument names
			// someone else, none uses the sender, and more gives moreArguments.
			if(args.length == 1){
				String leftMessage = getConfig().getString("leaveMessage");
				leftMessage = ColorsInConfig(leftMessage).replace("{PLAYER}", args[0]);
				getServer().broadcastMessage(leftMessage);
			} else if (args.length == 0) {
				String leftMessage = getConfig().getString("leaveMessage");
				leftMessage = ColorsInConfig(leftMessage).replace("{PLAYER}", player.getName());
				getServer().broadcastMessage(leftMessage);
			} else {
				String moreArguments = getConfig().getString("moreArguments");
				moreArguments = ColorsInConfig(moreArguments).replace("{PLAYER}", player.getName());
				player.sendMessage(moreArguments);				
			}
		} else {
			String noPermFake = getConfig().getString("noPermFake");
			noPermFake = ColorsInConfig(noPermFake).replace("{PLAYER}", player.getName());
			player.sendMessage(noPermFake);			
		}
	}
	//--------------Inventory------------------------
	//Opens GUI for Player
	public void openGUI(Player player){
		// The title must strip to "[Admin Vanish]" for the click listener to recognise the menu,
		// so the colours may change but the words must not. The 27 slots make three rows of nine.
		Inventory inventory = Bukkit.createInventory(null, 27, ChatColor.DARK_GREEN + "[" + ChatColor.GREEN + "Admin " + ChatColor.WHITE + "Vanish" + ChatColor.DARK_GREEN + "]");
		//Slime Block
		ItemStack vanishOn = new ItemStack(Material.SLIME_BLOCK);
		ItemMeta vanishOnMeta = vanishOn.getItemMeta();
		vanishOnMeta.setDisplayName(ChatColor.GREEN + "Turns on vanish mode");
		vanishOn.setItemMeta(vanishOnMeta);
		
		//Redstone Block
		ItemStack vanishOff = new ItemStack(Material.REDSTONE_BLOCK);
		ItemMeta vanishOffMeta = vanishOff.getItemMeta();
		vanishOffMeta.setDisplayName(ChatColor.RED + "Turns off vanish mode");				
		vanishOff.setItemMeta(vanishOffMeta);
		
		//Join Door
		ItemStack fakeJoin = new ItemStack(Material.WOOD_DOOR);
		ItemMeta fakeJoinMeta = fakeJoin.getItemMeta();
		fakeJoinMeta.setDisplayName(ChatColor.GREEN + "Broadcasts join message");
		fakeJoin.setItemMeta(fakeJoinMeta);
		
		//Left Door
		ItemStack fakeLeave = new ItemStack(Material.DARK_OAK_DOOR_ITEM);
		ItemMeta fakeLeaveMeta = fakeLeave.getItemMeta();
		fakeLeaveMeta.setDisplayName(ChatColor.RED + "Broadcasts leave message");
		fakeLeave.setItemMeta(fakeLeaveMeta);
		
		//AV Plant
		ItemStack AVPlant = new ItemStack(Material.LEAVES);
		ItemMeta AVPlantMeta = AVPlant.getItemMeta();
		AVPlantMeta.setDisplayName(ChatColor.DARK_GREEN + "[" + ChatColor.GREEN + "Admin " + ChatColor.WHITE + "Vanish" + ChatColor.DARK_GREEN + "]");
		AVPlant.setItemMeta(AVPlantMeta);
		
		//Dev Ball
		ItemStack Dev = new ItemStack(Material.SLIME_BALL);
		ItemMeta DevMeta = Dev.getItemMeta();
		DevMeta.setDisplayName(ChatColor.BLUE + "Admin Vanish by ExampleDev");
		// Passing true allows level 10 beyond the enchantment's normal maximum, and the
		// enchantment gives the item its glint.
		DevMeta.addEnchant(Enchantment.DURABILITY, 10, true);
		Dev.setItemMeta(DevMeta);
		
		// The buttons sit in the middle row (slots 10 to 16), and the plant fills slot 0 plus the
		// three other corners set below.
		inventory.setItem(0, AVPlant);
		inventory.setItem(10, vanishOn);
		inventory.setItem(11, vanishOff);
		inventory.setItem(13, fakeJoin);
		inventory.setItem(14, fakeLeave);
		inventory.setItem(16, Dev);
		
		//Corners
		inventory.setItem(8, AVPlant);
		inventory.setItem(26, AVPlant);
		inventory.setItem(18, AVPlant);
		
		
		player.openInventory(inventory);
	}
	//Clicking on Items
	public class onInventoryClick implements Listener {

		@EventHandler
		public void onInventoryClickEvent(InventoryClickEvent event){
			//Only handle clicks in the Admin Vanish menu
			if(!ChatColor.stripColor(event.getInventory().getName()).equalsIgnoreCase("[Admin Vanish]"))	
				return;
			Player player = (Player) event.getWhoClicked();
			// Cancelling first keeps every click, including the ones that only close the menu,
			// from taking or moving items.
			event.setCancelled(true);
			// Empty slots and items without meta close the menu; every item the menu places has a
			// display name and so has meta.
			if(event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR || !event.getCurrentItem().hasItemMeta()){
				player.closeInventory();
				return;
			}
			//Clicking on Items in Inventory
			switch (event.getCurrentItem().getType()){
				case REDSTONE_BLOCK:
					showPlayer(player);
					player.closeInventory();
					break;
				case SLIME_BLOCK:
					vanishPlayer(player);
					player.closeInventory();
					break;
				case WOOD_DOOR:
					// Uses this player's stored /avmenu arguments, so the same rules apply as for
					// /join: an empty array uses the clicker's name, and two or more arguments
					// give moreArguments.
					fakeJoinMessage(player, commandArgs.get(player.getName()));
					player.closeInventory();
					break;
				case DARK_OAK_DOOR_ITEM:
					// Mirrors the join button, using leaveMessage with the same stored arguments.
					fakeLeaveMessage(player, commandArgs.get(player.getName()));
					player.closeInventory();
					break;
				// The banner and the credit ball are decorative and only close the menu.
				case LEAVES:
				case SLIME_BALL:
					player.closeInventory();
					break;
				default:
					player.closeInventory();
					break;
			}
		}
	}
}
