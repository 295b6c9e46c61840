// Stand-in for the Slimefun4 API (stubs/): a player is crafting in a multiblock machine.
package io.github.thebusybiscuit.slimefun4.api.events;

import io.github.thebusybiscuit.slimefun4.core.multiblocks.MultiBlockMachine;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class MultiBlockCraftEvent extends Event implements Cancellable {
    private final ItemStack output;
    private boolean cancelled;

    /**
     * Player, machine and input are dropped here; Slimefun's event keeps them.
     */
    public MultiBlockCraftEvent(Player player, MultiBlockMachine machine, ItemStack[] input, ItemStack output) {
        this.output = output;
    }

    public ItemStack getOutput() {
        return output;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
