// Stand-in for the Bukkit API (stubs/): entity types.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, ZOMBIE, SKELETON, CREEPER, WITHER_SKELETON, PIGLIN, PIGLIN_BRUTE, COW
}
