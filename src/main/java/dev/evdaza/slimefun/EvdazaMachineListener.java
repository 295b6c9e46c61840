/*
 * Crafts Evdaza Magic Workbench recipes when a player right-clicks the workbench's dispenser, or a
 * crafting table or bookshelf beside one. The handler finds the dispenser and asks EvdazaItems for
 * a recipe that matches its contents. It then fires a MultiBlockCraftEvent so other plugins can
 * cancel the craft or change its output, and checks that the player may use the result. Only after
 * all of that does it cancel the click, remove the ingredients and place the output, so a failed
 * check leaves the dispenser untouched. The dispenser lookup is static so the debug command can
 * reuse it.
 */
package dev.evdaza.slimefun;

import io.github.thebusybiscuit.slimefun4.api.events.MultiBlockCraftEvent;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;
import io.github.thebusybiscuit.slimefun4.core.multiblocks.MultiBlockMachine;
import io.github.thebusybiscuit.slimefun4.utils.SlimefunUtils;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Dispenser;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Crafts Evdaza Magic Workbench recipes from the workbench dispenser when the player
 * right-clicks the structure.
 */
public final class EvdazaMachineListener implements Listener {
    private final EvdazaItems items;

    public EvdazaMachineListener(EvdazaItems items) {
        this.items = items;
    }

    /**
     * LOWEST runs this before listeners at higher priorities. ignoreCancelled = false lets it
     * handle clicks that another listener has already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onMagicWorkbenchUse(PlayerInteractEvent event) {
        // The off-hand event of the same click would craft a second time.
        if (event.getHand() != EquipmentSlot.HAND || event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Block clicked = event.getClickedBlock();
        if (clicked == null) {
            return;
        }

        Block dispenserBlock = getMagicWorkbenchDispenser(clicked);
        if (dispenserBlock == null || !(dispenserBlock.getState() instanceof Dispenser dispenser)) {
            return;
        }

        Inventory inventory = dispenser.getInventory();
        EvdazaItems.MatchedRecipe match = items.getMatchingRecipe(RecipeType.MAGIC_WORKBENCH, inventory.getContents());
        if (match == null) {
            return;
        }

        SlimefunItem machineItem = RecipeType.MAGIC_WORKBENCH.getMachine();

        // The craft event needs Slimefun's machine object; if the recipe type has no multiblock
        // machine, the click is left alone.
        if (!(machineItem instanceof MultiBlockMachine machine)) {
            return;
        }

        Player player = event.getPlayer();
        ItemStack output = match.output();
        MultiBlockCraftEvent craftEvent = new MultiBlockCraftEvent(player, machine, match.recipe(), output);

        // Listeners may cancel the craft or replace its output. The item given later is read back
        // from the event, not taken from the match.
        Bukkit.getPluginManager().callEvent(craftEvent);
        if (craftEvent.isCancelled()) {
            return;
        }

        // The true flag asks Slimefun to tell the player why, if they cannot use the item.
        if (!SlimefunUtils.canPlayerUseItem(player, output, true)) {
            return;
        }

        // Cancelling the click stops the normal block interaction once the craft is certain to
        // happen.
        event.setCancelled(true);
        consumeRecipe(inventory, match.recipe());
        giveOutput(player, dispenserBlock, inventory, craftEvent.getOutput());

        player.getWorld().playEffect(clicked.getLocation(), Effect.STEP_SOUND, clicked.getType());
    }

    /**
     * Returns the clicked block when it is a dispenser with a workbench block beside it. For a
     * clicked crafting table or bookshelf, it returns the first dispenser found among the four
     * horizontal neighbours on the same level, checked east, south, west, north. Any other case
     * returns null.
     */
    public static Block getMagicWorkbenchDispenser(Block clicked) {
        if (clicked.getType() == Material.DISPENSER && hasAdjacentMagicWorkbenchBlock(clicked)) {
            return clicked;
        }

        if (clicked.getType() != Material.CRAFTING_TABLE && clicked.getType() != Material.BOOKSHELF) {
            return null;
        }

        int[][] offsets = {
                {1, 0, 0},
                {0, 0, 1},
                {-1, 0, 0},
                {0, 0, -1}
        };

        for (int[] offset : offsets) {
            Block block = clicked.getRelative(offset[0], offset[1], offset[2]);
            if (block.getType() == Material.DISPENSER) {
                return block;
            }
        }

        return null;
    }

    /**
     * A dispenser counts when a crafting table or bookshelf is directly beside it horizontally;
     * the rest of the structure is not checked.
     */
    private static boolean hasAdjacentMagicWorkbenchBlock(Block clicked) {
        int[][] offsets = {
                {1, 0, 0},
                {0, 0, 1},
                {-1, 0, 0},
                {0, 0, -1}
        };

        for (int[] offset : offsets) {
            Material type = clicked.getRelative(offset[0], offset[1], offset[2]).getType();
            if (type == Material.CRAFTING_TABLE || type == Material.BOOKSHELF) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the recipe as a slot-by-slot grid and subtracts each recipe slot's amount from the
     * dispenser slot with the same index. Empty recipe slots and empty dispenser slots are
     * skipped, and a slot that would reach zero or below is cleared. Example: 5 in the slot with 2
     * expected leaves 3.
     */
    private void consumeRecipe(Inventory inventory, ItemStack[] recipe) {
        for (int i = 0; i < recipe.length; i++) {
            ItemStack expected = recipe[i];
            if (expected == null || expected.getType().isAir()) {
                continue;
            }

            ItemStack current = inventory.getItem(i);
            if (current == null || current.getType().isAir()) {
                continue;
            }

            int newAmount = current.getAmount() - expected.getAmount();
            if (newAmount <= 0) {
                inventory.setItem(i, null);
            } else {
                current.setAmount(newAmount);
            }
        }
    }

    /**
     * The output goes into the dispenser first. Whatever does not fit goes to the player, and only
     * what is still left over is dropped at the dispenser.
     */
    private void giveOutput(Player player, Block dispenserBlock, Inventory inventory, ItemStack output) {
        Map<Integer, ItemStack> leftover = inventory.addItem(output);

        for (ItemStack item : leftover.values()) {
            Map<Integer, ItemStack> playerLeftover = player.getInventory().addItem(item);

            for (ItemStack drop : playerLeftover.values()) {
                dispenserBlock.getWorld().dropItemNaturally(dispenserBlock.getLocation(), drop);
            }
        }
    }
}
