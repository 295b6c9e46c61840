// Stand-in for the Bukkit API (stubs/): a dispenser's state with its inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Dispenser extends BlockState {
    private final Inventory inventory;

    public Dispenser(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
