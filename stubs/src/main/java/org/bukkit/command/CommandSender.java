// Stand-in for the Bukkit server API, not the server: whoever runs a command.
package org.bukkit.command;

public interface CommandSender {
}
