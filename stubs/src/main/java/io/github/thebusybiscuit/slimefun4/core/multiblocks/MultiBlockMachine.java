// Stand-in for the Slimefun4 API (stubs/): a multiblock machine and its recipes.
package io.github.thebusybiscuit.slimefun4.core.multiblocks;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MultiBlockMachine extends SlimefunItem {
    private final List<ItemStack[]> recipes = new ArrayList<>();

    public MultiBlockMachine(String id) {
        super(null, new SlimefunItemStack(id, Material.DISPENSER, meta -> { }), null, new ItemStack[0]);
    }

    /** The live list of alternating input and output arrays. */
    public List<ItemStack[]> getRecipes() {
        return recipes;
    }
}
