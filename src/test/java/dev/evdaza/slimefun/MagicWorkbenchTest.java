/*
 * Tests Magic Workbench crafting of Evdaza items and the /evdaza debugmagic report on a multiblock
 * built before each test: a crafting table with a dispenser on one side, a bookshelf on the other,
 * and a player facing it. lay fills the dispenser's nine slots in grid order, and a right click on
 * the table or the dispenser runs the craft through the server's interact event. The tests check
 * which stacks are consumed, where the output goes when the dispenser and then the player's
 * inventory are full, that a slot needs the Slimefun ID and not only the material, and that a
 * cancelled MultiBlockCraftEvent consumes nothing.
 */
package dev.evdaza.slimefun;

import static dev.evdaza.slimefun.StandIn.is;
import static dev.evdaza.slimefun.StandIn.item;
import static dev.evdaza.slimefun.StandIn.plain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.thebusybiscuit.slimefun4.api.events.MultiBlockCraftEvent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Dispenser;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 7 and 8: /evdaza debugmagic and crafting on the Magic Workbench. */
class MagicWorkbenchTest {
    @TempDir
    Path dir;
    /**
     * Rebuilt before every test, together with the table, dispenser and player.
     */
    StandIn s;
    Block table;
    Inventory dispenser;
    Player player;

    /** A crafting table with a dispenser on its +X side, 2.5 blocks in front of the player's eyes. */
    @BeforeEach
    void workbench() throws Exception {
        s = StandIn.start(dir);
        table = s.block(0, 65, 3, Material.CRAFTING_TABLE);
        // The dispenser at x 1 and the bookshelf at x -1 sit on either side of the table at x 0.
        dispenser = ((Dispenser) s.block(1, 65, 3, Material.DISPENSER).getState()).getInventory();
        s.block(-1, 65, 3, Material.BOOKSHELF);
        player = s.join("Steve", 0.5, 64, 0.5, 0F);
    }

    /**
     * Slot i gets slots[i]: a Material becomes a plain stack and anything else is read as an
     * Evdaza ID; every slot gets the same amount.
     */
    private void lay(int amount, Object... slots) {
        for (int i = 0; i < slots.length; i++) {
            dispenser.setItem(i, slots[i] instanceof Material material ? new ItemStack(material, amount) : item((String) slots[i], amount));
        }
    }

    private void layVoidCore(int amount) {
        // The void core grid, read left to right and top to bottom.
        lay(amount, "void_dust", Material.END_CRYSTAL, "void_dust", "ender_alloy", "basic_circuit", "ender_alloy", "void_dust", Material.ENDER_EYE, "void_dust");
    }

    @Test
    void debugMagicListsTheSlotsAndTheMatchedRecipe() {
        layVoidCore(1);
        s.server.dispatchCommand(player, "evdaza debugmagic");
        // Emptying the centre slot breaks the match for the second report.
        dispenser.setItem(4, null);
        s.server.dispatchCommand(player, "evdaza debugmagic");
        List<String> messages = plain(player.getMessages());
        // The first report is 12 messages: heading, target block, nine slot lines, then the match.
        // The second starts at index 12, so slot 4 is at 14 + 4 = 18 and the verdict at 23.
        assertEquals(List.of("Evdaza Magic Workbench debug", "Target block: CRAFTING_TABLE", "Slot 0: 1x PURPLE_DYE ID=EVDAZA_VOID_DUST",
                "Slot 1: 1x END_CRYSTAL ID=NONE"), messages.subList(0, 4));
        assertEquals("Matched output: 1x END_CRYSTAL ID=EVDAZA_VOID_CORE", messages.get(11));
        assertEquals(List.of("Slot 4: EMPTY", "No Evdaza Magic Workbench recipe matches these slots."), List.of(messages.get(18), messages.get(23)));

        player.getMessages().clear();
        // Stone and then air replace the table; the two calls together must produce exactly these
        // four lines.
        s.block(0, 65, 3, Material.STONE);
        s.server.dispatchCommand(player, "evdaza debugmagic");
        s.block(0, 65, 3, Material.AIR);
        s.server.dispatchCommand(player, "evdaza debugmagic");
        assertEquals(List.of("Evdaza Magic Workbench debug", "Target block: STONE", "No Magic Workbench dispenser was found near the target block.",
                "Look at the Magic Workbench crafting table, bookshelf, or dispenser first."), plain(player.getMessages()));
        assertEquals(List.of("Only players can use this command."), s.console("evdaza debugmagic"));
    }

    @Test
    void rightClickCraftsIntoTheDispenserTakingIngredientsByAmount() {
        layVoidCore(1);
        // Slot 0 holds 3 dust; a craft takes one from each slot, leaving 2 there, and the output
        // fills the first freed slot, slot 1.
        dispenser.setItem(0, item("void_dust", 3));
        assertTrue(s.rightClick(player, table).isCancelled());

        assertEquals(2, dispenser.getItem(0).getAmount());
        assertTrue(is(dispenser.getItem(1), "void_core"));
        for (int slot = 2; slot < 9; slot++) {
            assertNull(dispenser.getItem(slot));
        }
    }

    @Test
    void aClickThatAlsoFiresTheOffHandCraftsOnce() {
        // Every slot holds 2, so after one craft each keeps 1 and none is free, sending the core
        // to the player; still 1 in all nine after the off-hand event means only one craft ran.
        layVoidCore(2);
        s.rightClick(player, table);
        s.call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, null, table, EquipmentSlot.OFF_HAND));
        assertEquals(9, Arrays.stream(dispenser.getContents()).filter(stack -> stack != null && stack.getAmount() == 1).count());
        assertTrue(is(player.getInventory().getItem(0), "void_core"));
    }

    @Test
    void aSlotNeedsTheIngredientsSlimefunIdNotJustItsMaterial() {
        layVoidCore(1);
        // Plain purple dye has the dust's material but no ID, so nothing is crafted and slot 8
        // keeps its 1.
        dispenser.setItem(0, new ItemStack(Material.PURPLE_DYE));
        assertFalse(s.rightClick(player, table).isCancelled());
        assertEquals(1, dispenser.getItem(8).getAmount());
    }

    @Test
    void outputGoesToThePlayerWhenTheDispenserStaysFullThenToTheGround() {
        Object[] echoCore = {"echo_dust", Material.SCULK_CATALYST, "echo_dust", "gold_wire", "basic_circuit", "gold_wire", "echo_dust", Material.ECHO_SHARD, "echo_dust"};
        lay(2, echoCore);
        // Clicking the dispenser also crafts; every slot keeps its leftover 1, so the output goes
        // to the player.
        s.rightClick(player, s.world.getBlockAt(1, 65, 3));
        assertTrue(is(player.getInventory().getItem(0), "echo_core"));
        assertEquals(1, dispenser.getItem(0).getAmount());

        // With all 36 player slots full, the second output is dropped as a single stack.
        for (int slot = 0; slot < 36; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Material.STONE));
        }
        lay(2, echoCore);
        s.rightClick(player, table);
        assertEquals(1, s.dropped().size());
        assertTrue(is(s.dropped().get(0), "echo_core"));
    }

    @Test
    void aCancelledCraftEventConsumesNothing() {
        List<MultiBlockCraftEvent> seen = new ArrayList<>();
        // Cancels every craft event and records it; it must fire once with the void core as
        // output, and all nine ingredients stay at 1.
        s.server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void cancel(MultiBlockCraftEvent event) {
                seen.add(event);
                event.setCancelled(true);
            }
        }, s.plugin);
        layVoidCore(1);
        s.rightClick(player, table);

        assertEquals(1, seen.size());
        assertTrue(is(seen.get(0).getOutput(), "void_core"));
        assertEquals(9, Arrays.stream(dispenser.getContents()).filter(stack -> stack != null && stack.getAmount() == 1).count());
    }
}
