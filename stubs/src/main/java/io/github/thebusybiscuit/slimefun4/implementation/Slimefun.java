// Stand-in for the Slimefun4 plugin (stubs/): its registry of items, researches and machines.
// Each stand-in server starts a fresh one; it registers none of Slimefun's own items.
package io.github.thebusybiscuit.slimefun4.implementation;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;
import io.github.thebusybiscuit.slimefun4.api.researches.Research;
import io.github.thebusybiscuit.slimefun4.core.multiblocks.MultiBlockMachine;
import io.github.thebusybiscuit.slimefun4.implementation.items.altar.AncientAltar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Slimefun {
    private static Slimefun instance;

    private final Map<String, SlimefunItem> items = new LinkedHashMap<>();
    private final List<Research> researches = new ArrayList<>();
    private final Map<RecipeType, SlimefunItem> machines = new HashMap<>();

    /** Stand-in: a fresh registry, called when a stand-in server starts. */
    public static void start() {
        instance = new Slimefun();
    }

    public static String getVersion() {
        return "stand-in 1.0.0";
    }

    /** Stand-in: registered items by id, in registration order. */
    public static Map<String, SlimefunItem> getItems() {
        return instance.items;
    }

    /** Stand-in: registered researches. */
    public static List<Research> getResearches() {
        return instance.researches;
    }

    /** Stand-in: the machine behind a recipe type, the Ancient Altar or a multiblock. */
    public static SlimefunItem getMachine(RecipeType type) {
        return instance.machines.computeIfAbsent(type, key -> key == RecipeType.ANCIENT_ALTAR
                ? new AncientAltar()
                : new MultiBlockMachine(key.getKey().getKey().toUpperCase()));
    }
}
