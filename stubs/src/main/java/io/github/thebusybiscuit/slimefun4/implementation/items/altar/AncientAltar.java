// Stand-in for the Slimefun4 API (stubs/): the Ancient Altar and its recipes.
package io.github.thebusybiscuit.slimefun4.implementation.items.altar;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class AncientAltar extends SlimefunItem {
    private final List<AltarRecipe> recipes = new ArrayList<>();

    public AncientAltar() {
        // Slimefun's own Ancient Altar item is an enchanting table, not this golden apple.
        super(null, new SlimefunItemStack("ANCIENT_ALTAR", Material.ENCHANTED_GOLDEN_APPLE, meta -> { }), null, new ItemStack[0]);
    }

    public List<AltarRecipe> getRecipes() {
        return recipes;
    }
}
