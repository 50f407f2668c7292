// Stand-in for the Bukkit server, not the server: it loads plug-in jars, takes typed lines for the
// players' joins, commands, clicks and chat, and prints what each player gets.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final List<String> printed = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();

    /** A server whose plug-ins keep their data in folder/plugins; what it prints goes to out too, unless null. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        // Each new Server replaces the one Bukkit.getServer returns, whereas Bukkit refuses to set
        // a second server; the tests rely on this to start again with enable().
        Bukkit.server = this;
    }

    /** java -jar bukkit-stand-in.jar JAR...: loads the plug-ins, then takes typed lines until stop or end of input. */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Server server = new Server(new File("."), System.out);
        for (String jar : args) {
            server.load(new File(jar));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                server.type(line);
            }
        }
        server.stop();
    }

    /** Loads a plug-in jar, or its classes folder, and enables it. */
    public JavaPlugin load(File jar) throws IOException, ReflectiveOperationException {
        JavaPlugin plugin = JavaPlugin.load(jar, new File(folder, "plugins"), commands);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    /** Carries out one typed line (join, a command, a click or chat) and returns what it printed. */
    public List<String> type(String line) {
        int from = printed.size();
        String[] words = line.trim().split("\\s+");
        Player player = getPlayer(words[0]);
        if (words[0].equals("join") && words.length > 1) {
            player = new Player(words[1], Arrays.asList(words).subList(2, words.length));
            players.put(words[1].toLowerCase(), player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (player == null) {
            print(words[0] + " is not online");
        } else if (words.length > 1 && words[1].startsWith("/")) {
            String name = words[1].substring(1).toLowerCase();
            JavaPlugin plugin = commands.get(name);
            if (plugin == null) {
                player.sendMessage("Unknown command");
            } else {
                try {
                    // An exception from the command is only logged here; Bukkit also tells the
                    // sender that an internal error occurred.
                    plugin.onCommand(player, new Command(name), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
                } catch (RuntimeException e) {
                    plugin.getLogger().log(Level.SEVERE, "Could not run " + line.trim(), e);
                }
            }
        } else if (words.length == 3 && words[1].equals("click") && words[2].matches("\\d+")) {
            Inventory inventory = player.getOpenInventory();
            if (inventory == null) {
                print(player.getName() + " has no inventory open");
            } else {
                int slot = Integer.parseInt(words[2]);
                ItemStack item = inventory.getItem(slot);
                InventoryClickEvent event = new InventoryClickEvent(player, inventory, item);
                pluginManager.callEvent(event);
                if (!event.isCancelled() && item != null) {
                    inventory.setItem(slot, null);
                    print(player.getName() + " takes " + item);
                }
            }
        } else {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                broadcastMessage("<" + player.getName() + "> " + line.trim().substring(words[0].length()).trim());
            }
        }
        return new ArrayList<>(printed.subList(from, printed.size()));
    }

    public void print(String line) {
        printed.add(line);
        if (out != null) {
            out.println(line);
        }
    }

    /** The player goes offline. */
    public void quit(Player player) {
        players.remove(player.getName().toLowerCase(), player);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /** The online player of that name, case ignored, else null. */
    public Player getPlayer(String name) {
        // Only a whole name matches here, case ignored; Bukkit's getPlayer also accepts the
        // beginning of a name.
        return players.get(name.toLowerCase());
    }

    public void broadcastMessage(String message) {
        for (Player player : getOnlinePlayers()) {
            player.sendMessage(message);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
