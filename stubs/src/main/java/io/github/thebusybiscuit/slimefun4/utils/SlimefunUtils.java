// Stand-in for the Slimefun4 API (stubs/): item comparison and use checks.
package io.github.thebusybiscuit.slimefun4.utils;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack;

import java.util.Objects;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class SlimefunUtils {
    private SlimefunUtils() {
    }

    /**
     * Whether item can stand for sfitem: the same material, with checkAmount at least its amount,
     * the same Slimefun id when either carries one, else the same name and, with checkLore, lore.
     */
    public static boolean isItemSimilar(ItemStack item, ItemStack sfitem, boolean checkLore, boolean checkAmount, boolean checkDistinction) {
        if (item == null || sfitem == null) {
            return item == sfitem;
        }
        if (item.getType() != sfitem.getType() || checkAmount && item.getAmount() < sfitem.getAmount()) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        ItemMeta sfmeta = sfitem.getItemMeta();
        String id = meta.getTag(SlimefunItemStack.ID_TAG);
        String sfid = sfmeta.getTag(SlimefunItemStack.ID_TAG);
        if (id != null || sfid != null) {
            return Objects.equals(id, sfid);
        }
        return Objects.equals(meta.getDisplayName(), sfmeta.getDisplayName()) && (!checkLore || Objects.equals(meta.getLore(), sfmeta.getLore()));
    }

    /** Researches are off in the stand-in, so every player may use every item. */
    public static boolean canPlayerUseItem(Player player, ItemStack item, boolean sendMessage) {
        return true;
    }
}
