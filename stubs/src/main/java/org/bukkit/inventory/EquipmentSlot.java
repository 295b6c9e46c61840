// Stand-in for the Bukkit API (stubs/): equipment slots.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND,
    OFF_HAND
}
