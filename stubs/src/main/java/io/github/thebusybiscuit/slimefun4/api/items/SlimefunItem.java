// Stand-in for the Slimefun4 API (stubs/): an item with its group, recipe type and recipe.
package io.github.thebusybiscuit.slimefun4.api.items;

import io.github.thebusybiscuit.slimefun4.api.SlimefunAddon;
import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;
import io.github.thebusybiscuit.slimefun4.implementation.Slimefun;

import java.util.Optional;

import org.bukkit.inventory.ItemStack;

public class SlimefunItem {
    private final ItemGroup itemGroup;
    private final SlimefunItemStack item;
    private final ItemStack[] recipe;

    public SlimefunItem(ItemGroup itemGroup, SlimefunItemStack item, RecipeType recipeType, ItemStack[] recipe) {
        this.itemGroup = itemGroup;
        this.item = item;
        this.recipe = recipe;
    }

    /** Adds the item to the registry and its group; a taken id is refused. */
    public void register(SlimefunAddon addon) {
        String id = getId();
        if (Slimefun.getItems().containsKey(id)) {
            throw new IllegalArgumentException("The id " + id + " is already taken");
        }
        Slimefun.getItems().put(id, this);
        itemGroup.add(this);
    }

    public String getId() {
        return item.getItemId();
    }

    public ItemStack getItem() {
        return item;
    }

    public ItemGroup getItemGroup() {
        return itemGroup;
    }

    public ItemStack[] getRecipe() {
        return recipe;
    }

    /** What its recipe makes: one of the item. */
    public ItemStack getRecipeOutput() {
        return item.clone();
    }

    public static SlimefunItem getById(String id) {
        return Slimefun.getItems().get(id);
    }

    /** The registered item whose id the stack carries. */
    public static Optional<SlimefunItem> getOptionalByItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return Optional.empty();
        }
        return Optional.ofNullable(getById(item.getItemMeta().getTag(SlimefunItemStack.ID_TAG)));
    }
}
