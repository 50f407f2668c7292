// Stand-in for the Bukkit server API, not the server: an online player, who prints what happens to them.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
    private final String name;
    private final Collection<String> permissions;
    private String playerListName;
    private Inventory openInventory;

    public Player(String name, Collection<String> permissions) {
        this.name = name;
        this.permissions = permissions;
        this.playerListName = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the permissions typed after join count here; Bukkit also grants a permission by its
     * default, such as to operators.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    public void hidePlayer(Player player) {
        Bukkit.getServer().print(player.getName() + " is hidden from " + name);
    }

    public void showPlayer(Player player) {
        Bukkit.getServer().print(player.getName() + " is shown to " + name);
    }

    public void setPlayerListName(String playerListName) {
        this.playerListName = playerListName;
    }

    /**
     * Bukkit fires kick and quit events here; this stub fires none.
     */
    public void kickPlayer(String reason) {
        Bukkit.getServer().print(name + " is kicked: " + reason);
        Bukkit.getServer().quit(this);
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        Bukkit.getServer().print(name + " opens " + inventory);
    }

    public void closeInventory() {
        openInventory = null;
        Bukkit.getServer().print(name + " closes the inventory");
    }
}
