// Stand-in for the Bukkit API (stubs/): particles; spawning one does nothing here.
package org.bukkit;

public enum Particle {
    CRIT, ELECTRIC_SPARK, END_ROD, EXPLOSION, FLAME, GUST, HAPPY_VILLAGER, HEART, PORTAL, SCULK_SOUL
}
