/*
 * Plugin entry point that wires the addon together when the plugin is enabled. It saves the
 * default config and builds and registers the shared EvdazaItems. Then it logs startup details,
 * schedules a second recipe diagnostic, and registers both listeners and the /evdaza command with
 * that same EvdazaItems instance. Items are registered before anything that uses them is created.
 */
package dev.evdaza.slimefun;

import dev.evdaza.slimefun.gear.GearListener;

import io.github.thebusybiscuit.slimefun4.api.SlimefunAddon;
import io.github.thebusybiscuit.slimefun4.implementation.Slimefun;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class EvdazaSlimefunAddon extends JavaPlugin implements SlimefunAddon {
    private EvdazaItems items;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        this.items = new EvdazaItems(this);
        this.items.registerAll();

        logStartupDetails();
        // Logs the recipe diagnostics a second time 20 ticks after enabling, which is about one
        // second at 20 ticks per second; the first pass runs inside logStartupDetails.
        getServer().getScheduler().runTaskLater(this, items::logRecipeDiagnostics, 20L);
        getServer().getPluginManager().registerEvents(new GearListener(this, items), this);
        getServer().getPluginManager().registerEvents(new EvdazaMachineListener(items), this);
        registerCommand();

        getLogger().info("Evdaza Slimefun Addon enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("Evdaza Slimefun Addon disabled.");
    }

    @Override
    public JavaPlugin getJavaPlugin() {
        return this;
    }

    @Override
    public String getBugTrackerURL() {
        return null;
    }

    /**
     * If the command is missing from plugin.yml, the plugin still enables, just without /evdaza.
     */
    private void registerCommand() {
        // If the command is missing from plugin.yml, the plugin still enables, just without
        // /evdaza.
        PluginCommand command = getCommand("evdaza");

        if (command == null) {
            getLogger().warning("Command /evdaza is missing from plugin.yml.");
            return;
        }

        // One instance serves as both the executor and the tab completer.
        EvdazaCommand executor = new EvdazaCommand(items);
        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }

    private void logStartupDetails() {
        getLogger().info("Evdaza version: " + getDescription().getVersion());
        getLogger().info("Java version: " + System.getProperty("java.version"));
        getLogger().info("Server version: " + getServer().getVersion());
        getLogger().info("Slimefun version: " + Slimefun.getVersion());
        items.logRecipeDiagnostics();
    }
}
