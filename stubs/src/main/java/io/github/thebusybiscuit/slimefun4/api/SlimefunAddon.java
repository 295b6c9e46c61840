// Stand-in for the Slimefun4 API (stubs/): a plugin that adds Slimefun items.
package io.github.thebusybiscuit.slimefun4.api;

import org.bukkit.plugin.java.JavaPlugin;

public interface SlimefunAddon {
    JavaPlugin getJavaPlugin();

    String getBugTrackerURL();
}
