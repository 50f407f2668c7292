// Stand-in for the Bukkit server API, not the server: a titled row of item slots.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public String getName() {
        return title;
    }

    /** The item in that slot; none outside the inventory. */
    public ItemStack getItem(int slot) {
        return slot < items.length ? items[slot] : null;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** The title, then a line for each filled slot: its number, material and display name. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(title + ":");
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                text.append("\n  ").append(slot).append(' ').append(items[slot]);
            }
        }
        return text.toString();
    }
}
