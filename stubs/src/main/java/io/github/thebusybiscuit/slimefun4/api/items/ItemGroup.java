// Stand-in for the Slimefun4 API (stubs/): a guide category and the items registered in it.
package io.github.thebusybiscuit.slimefun4.api.items;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public class ItemGroup {
    private final List<SlimefunItem> items = new ArrayList<>();

    public ItemGroup(NamespacedKey key, ItemStack icon, int tier) {
    }

    public List<SlimefunItem> getItems() {
        return items;
    }

    public void add(SlimefunItem item) {
        items.add(item);
    }
}
