// Stand-in for the Bukkit server API, not the server: only the materials the plug-ins use.
package org.bukkit;

public enum Material {
    AIR, SLIME_BLOCK, REDSTONE_BLOCK, WOOD_DOOR, DARK_OAK_DOOR_ITEM, LEAVES, SLIME_BALL, SNOW_BALL,
    PUMPKIN_PIE, SPONGE, EYE_OF_ENDER, BOOK, PAPER
}
