// Stand-in for the Bukkit API (stubs/): a row of item slots.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    /** The stack in the slot itself, so changing its amount changes the inventory. */
    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    /**
     * Tops up similar stacks to the max stack size, then fills empty slots. Returns what did not
     * fit, keyed by the index of the argument it came from.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int left = item.getAmount();
            int max = item.getMaxStackSize();
            for (int slot = 0; slot < slots.length && left > 0; slot++) {
                ItemStack current = slots[slot];
                if (current != null && current.isSimilar(item) && current.getAmount() < max) {
                    int added = Math.min(left, max - current.getAmount());
                    current.setAmount(current.getAmount() + added);
                    left -= added;
                }
            }
            for (int slot = 0; slot < slots.length && left > 0; slot++) {
                if (slots[slot] == null || slots[slot].getType().isAir()) {
                    slots[slot] = item.clone();
                    slots[slot].setAmount(Math.min(left, max));
                    left -= slots[slot].getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
