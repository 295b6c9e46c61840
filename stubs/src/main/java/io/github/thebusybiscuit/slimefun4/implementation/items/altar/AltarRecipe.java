// Stand-in for the Slimefun4 API (stubs/): one Ancient Altar recipe.
package io.github.thebusybiscuit.slimefun4.implementation.items.altar;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public class AltarRecipe {
    private final List<ItemStack> input;
    private final ItemStack output;

    /**
     * Input is kept whole here; Slimefun's AltarRecipe separates the centre catalyst.
     */
    public AltarRecipe(List<ItemStack> input, ItemStack output) {
        this.input = input;
        this.output = output;
    }

    public List<ItemStack> getInput() {
        return input;
    }

    public ItemStack getOutput() {
        return output;
    }
}
