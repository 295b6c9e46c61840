// Stand-in for the Slimefun4 API (stubs/): the machines a recipe can be made in.
package io.github.thebusybiscuit.slimefun4.api.recipes;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.core.multiblocks.MultiBlockMachine;
import io.github.thebusybiscuit.slimefun4.implementation.Slimefun;
import io.github.thebusybiscuit.slimefun4.implementation.items.altar.AltarRecipe;
import io.github.thebusybiscuit.slimefun4.implementation.items.altar.AncientAltar;

import java.util.Arrays;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

/**
 * Only seven of Slimefun's recipe types exist in this stub.
 */
public class RecipeType {
    public static final RecipeType ORE_CRUSHER = new RecipeType("ore_crusher");
    public static final RecipeType COMPRESSOR = new RecipeType("compressor");
    public static final RecipeType SMELTERY = new RecipeType("smeltery");
    public static final RecipeType ENHANCED_CRAFTING_TABLE = new RecipeType("enhanced_crafting_table");
    public static final RecipeType MAGIC_WORKBENCH = new RecipeType("magic_workbench");
    public static final RecipeType ARMOR_FORGE = new RecipeType("armor_forge");
    public static final RecipeType ANCIENT_ALTAR = new RecipeType("ancient_altar");

    private final NamespacedKey key;

    /**
     * Keys always get the slimefun namespace here; Slimefun's constructors are public and take a
     * full key.
     */
    private RecipeType(String key) {
        this.key = new NamespacedKey("slimefun", key);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public SlimefunItem getMachine() {
        return Slimefun.getMachine(this);
    }

    /** Adds the recipe to this type's machine. */
    public void register(ItemStack[] recipe, ItemStack output) {
        SlimefunItem machine = getMachine();
        if (machine instanceof AncientAltar altar) {
            altar.getRecipes().add(new AltarRecipe(Arrays.asList(recipe), output));
        } else if (machine instanceof MultiBlockMachine multiblock) {
            multiblock.getRecipes().add(recipe);
            multiblock.getRecipes().add(new ItemStack[] {output});
        }
    }
}
