// Stand-in for the Slimefun4 API (stubs/): an item stack that carries its Slimefun id.
package io.github.thebusybiscuit.slimefun4.api.items;

import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SlimefunItemStack extends ItemStack {
    /** The meta tag that holds a Slimefun item's id. */
    public static final String ID_TAG = "slimefun:slimefun_item";

    private final String id;

    public SlimefunItemStack(String id, Material type, Consumer<ItemMeta> metaEditor) {
        super(type);
        this.id = id;
        ItemMeta meta = getItemMeta();
        metaEditor.accept(meta);
        meta.setTag(ID_TAG, id);
        setItemMeta(meta);
    }

    public String getItemId() {
        return id;
    }
}
