// Stand-in for the Bukkit API (stubs/): potion effect types.
package org.bukkit.potion;

public enum PotionEffectType {
    FIRE_RESISTANCE, GLOWING, HASTE, INVISIBILITY, JUMP_BOOST, NIGHT_VISION, REGENERATION, RESISTANCE,
    SATURATION, SLOWNESS, SLOW_FALLING, SPEED, STRENGTH, WATER_BREATHING
}
