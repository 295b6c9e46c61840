// Stand-in for the Slimefun4 API (stubs/): a research that unlocks a set of items.
package io.github.thebusybiscuit.slimefun4.api.researches;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.implementation.Slimefun;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;

public class Research {
    private final List<SlimefunItem> items = new ArrayList<>();

    /**
     * Key, id, name and cost are ignored here; Slimefun's Research keeps them.
     */
    public Research(NamespacedKey key, int id, String name, int defaultCost) {
    }

    public void addItems(SlimefunItem... added) {
        items.addAll(List.of(added));
    }

    public List<SlimefunItem> getAffectedItems() {
        return items;
    }

    public void register() {
        Slimefun.getResearches().add(this);
    }
}
