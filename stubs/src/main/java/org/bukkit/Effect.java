// Stand-in for the Bukkit API (stubs/): world effects; playing one does nothing here.
package org.bukkit;

public enum Effect {
    STEP_SOUND
}
