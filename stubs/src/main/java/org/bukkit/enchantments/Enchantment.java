// Stand-in for the Bukkit server API, not the server.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment DURABILITY = new Enchantment();

    private Enchantment() {
    }
}
