/*
 * Tests the addon's startup and its /evdaza command by starting a StandIn server in a fresh folder
 * and checking the log, Slimefun's item and research registries, the machines' recipe lists and
 * the messages each sender receives. Most tests begin with StandIn.start, which leaves the plugin
 * enabled. The stale-recipe test instead calls StandIn.server, seeds old recipes into the
 * machines, and only then calls enable, so that order of calls is what it tests. Commands and tab
 * completion go through the server's own dispatch and tab-complete calls, so permission checks and
 * subcommand routing are part of each check.
 */
package dev.evdaza.slimefun;

import static dev.evdaza.slimefun.StandIn.is;
import static dev.evdaza.slimefun.StandIn.item;
import static dev.evdaza.slimefun.StandIn.last;
import static dev.evdaza.slimefun.StandIn.plain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static java.util.stream.Collectors.toSet;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack;
import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;
import io.github.thebusybiscuit.slimefun4.core.multiblocks.MultiBlockMachine;
import io.github.thebusybiscuit.slimefun4.implementation.Slimefun;
import io.github.thebusybiscuit.slimefun4.implementation.items.altar.AltarRecipe;
import io.github.thebusybiscuit.slimefun4.implementation.items.altar.AncientAltar;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 6: enabling, and the /evdaza command as the server dispatches it. */
class AddonCommandTest {
    /**
     * Exact reply, line for line and in order, for both a bare /evdaza and an unknown subcommand;
     * two tests share it so the expected text lives in one place.
     */
    private static final List<String> HELP = List.of(
            "Evdaza commands",
            "/evdaza give <id> [amount] [player] - Gives any Evdaza item.",
            "/evdaza debughand - Shows the Slimefun ID for the item in your hand.",
            "/evdaza debugrecipes - Shows recipe counts in original Slimefun machines.",
            "/evdaza debugmagic - Shows the detected Magic Workbench recipe.");

    /**
     * JUnit gives each test its own empty folder, used as the server root, so config files written
     * in one test never reach another.
     */
    @TempDir
    Path dir;

    @Test
    void enablesRegistersEverythingAndDisables() throws Exception {
        StandIn s = StandIn.start(dir);

        // The plugin.jar system property must name the built jar; the config written under
        // plugins/EvdazaSlimefunAddon must equal the jar's bundled config.yml as text.
        try (JarFile jar = new JarFile(System.getProperty("plugin.jar"))) {
            String bundled = new String(jar.getInputStream(jar.getEntry("config.yml")).readAllBytes());
            assertEquals(bundled, Files.readString(dir.resolve("plugins/EvdazaSlimefunAddon/config.yml")));
        }
        // List.copyOf fixes the registry order so it can be compared in order with the first
        // item's group, which must therefore hold all 67 items in that same order.
        List<SlimefunItem> items = List.copyOf(Slimefun.getItems().values());
        assertEquals(67, items.size());
        assertEquals(items, items.get(0).getItemGroup().getItems());
        // Each item's recipe must appear exactly once across the checked machines: zero means it
        // was never added, two means it was added twice.
        for (SlimefunItem item : items) {
            assertEquals(1, timesInMachines(item.getRecipe()), item.getId());
        }
        // The affected-item counts of the four researches must sum to the 67 registered items.
        assertEquals(4, Slimefun.getResearches().size());
        assertEquals(67, Slimefun.getResearches().stream().mapToInt(research -> research.getAffectedItems().size()).sum());
        // Only the Evdaza version is checked in full; the Java, server and Slimefun lines are
        // matched by prefix because their values depend on the runtime.
        for (String start : List.of("Evdaza version: 1.0.0", "Java version: ", "Server version: ", "Slimefun version: ")) {
            assertTrue(s.log.stream().anyMatch(line -> line.startsWith("[EvdazaSlimefunAddon] " + start)), start);
        }
        // The altar summary is logged exactly once while enabling.
        assertEquals(1, s.log.stream().filter(line -> line.endsWith("Ancient Altar: 5/5 Evdaza recipes visible in original Slimefun machine.")).count());
        // The item count has been logged once by tick 19 and a second time on tick 20, so the
        // delayed report must fire on exactly the 20th tick, not sooner.
        s.tick(19);
        assertEquals(1, s.log.stream().filter(line -> line.endsWith("Evdaza registered items: 67")).count());
        s.tick(1);
        assertEquals(2, s.log.stream().filter(line -> line.endsWith("Evdaza registered items: 67")).count());
        // Listeners are compared by simple class name as a set, so an extra listener or a renamed
        // class fails the test.
        assertEquals(Set.of("GearListener", "EvdazaMachineListener"),
                s.server.getPluginManager().getListeners(s.plugin).stream().map(listener -> listener.getClass().getSimpleName()).collect(toSet()));
        assertEquals(HELP, s.console("evdaza"));
        assertTrue(s.log.contains("[EvdazaSlimefunAddon] Evdaza Slimefun Addon enabled."));

        // Stopping the server disables the plugin, and its disable message must be the very last
        // log line.
        s.server.stop();
        assertEquals("[EvdazaSlimefunAddon] Evdaza Slimefun Addon disabled.", s.log.get(s.log.size() - 1));
    }

    /**
     * Counts how often the given recipe input appears across six multiblock machines and the
     * Ancient Altar; the enable test needs exactly 1 for every item.
     */
    private static long timesInMachines(ItemStack[] recipe) {
        long times = 0;
        for (RecipeType type : List.of(RecipeType.ORE_CRUSHER, RecipeType.COMPRESSOR, RecipeType.SMELTERY,
                RecipeType.ENHANCED_CRAFTING_TABLE, RecipeType.MAGIC_WORKBENCH, RecipeType.ARMOR_FORGE)) {
            List<ItemStack[]> recipes = ((MultiBlockMachine) type.getMachine()).getRecipes();
            // Multiblock machines keep inputs and outputs interleaved in one list, input at an
            // even index and its output just after, so only even indexes are compared: for [in0,
            // out0, in1, out1] the loop checks in0 and in1.
            for (int i = 0; i < recipes.size(); i += 2) {
                times += Arrays.equals(recipes.get(i), recipe) ? 1 : 0;
            }
        }
        for (AltarRecipe altarRecipe : ((AncientAltar) RecipeType.ANCIENT_ALTAR.getMachine()).getRecipes()) {
            // Altar inputs are a list, so the recipe array is wrapped with Arrays.asList to
            // compare element by element.
            times += altarRecipe.getInput().equals(Arrays.asList(recipe)) ? 1 : 0;
        }
        return times;
    }

    @Test
    void staleMachineRecipesOfAnItemAreReplacedByItsOwnOnce() throws Exception {
        // StandIn.server leaves the plugin disabled, so stale recipes can be placed in the
        // machines before enable runs.
        StandIn s = StandIn.server(dir);
        // Stacks carrying Evdaza IDs but built with an empty meta builder, used as the outputs of
        // the stale recipes.
        SlimefunItemStack oldDust = new SlimefunItemStack("EVDAZA_VOID_DUST", Material.PURPLE_DYE, meta -> { });
        List<ItemStack[]> crusher = ((MultiBlockMachine) RecipeType.ORE_CRUSHER.getMachine()).getRecipes();
        // Each addAll adds one input then its output, so the crusher gains two stale pairs: stone
        // and dirt, both yielding the old void dust.
        crusher.addAll(List.of(new ItemStack[] {new ItemStack(Material.STONE)}, new ItemStack[] {oldDust}));
        crusher.addAll(List.of(new ItemStack[] {new ItemStack(Material.DIRT)}, new ItemStack[] {oldDust}));
        List<AltarRecipe> altar = ((AncientAltar) RecipeType.ANCIENT_ALTAR.getMachine()).getRecipes();
        // A stale altar recipe with a single stone input, for the gravity core ID.
        altar.add(new AltarRecipe(List.of(new ItemStack(Material.STONE)), new SlimefunItemStack("EVDAZA_GRAVITY_CORE", Material.HEAVY_CORE, meta -> { })));
        s.enable();

        // After enabling, 8 entries remain, four input-output pairs matching the crusher's 4/4
        // count, so both stale pairs were removed.
        assertEquals(8, crusher.size());
        // Only one entry's first stack is void dust: the addon's own output appears once, not
        // alongside the stale ones.
        assertEquals(1, crusher.stream().filter(recipe -> is(recipe[0], "void_dust")).count());
        // The first entry is the addon's own input, one stack of 16 end stone, so no stale entry
        // is left in front of it.
        assertEquals(List.of(new ItemStack(Material.END_STONE, 16)), List.of(crusher.get(0)));
        // The altar holds only the addon's five recipes; none has a single input, so the stale
        // one-stone recipe is gone.
        assertEquals(5, altar.size());
        assertTrue(altar.stream().noneMatch(recipe -> recipe.getInput().size() == 1));
        assertTrue(s.console("evdaza debugrecipes").contains("Ancient Altar: 5/5 Evdaza recipes visible in original Slimefun machine."));
    }

    @Test
    void helpForNoOrAnUnknownSubcommandWithoutTheUsageLine() throws Exception {
        StandIn s = StandIn.start(dir);
        assertEquals(HELP, s.console("evdaza"));
        assertEquals(HELP, s.console("evdaza nothing"));
    }

    @Test
    void giveFillsTheTargetInventoryAndTellsBoth() throws Exception {
        StandIn s = StandIn.start(dir);
        Player steve = s.join("Steve", 0, null);

        // The console names the target player; both replies use the lowercase ID without the
        // EVDAZA_ prefix.
        assertEquals(List.of("Gave 5x void_dust to Steve."), s.console("evdaza give void_dust 5 Steve"));
        assertTrue(is(steve.getInventory().getItem(0), "void_dust"));
        assertEquals(5, steve.getInventory().getItem(0).getAmount());
        assertEquals("You received 5x void_dust from Evdaza.", last(steve));
    }

    @Test
    void giveChecksPermissionUsageAmountPlayerAndIdInThatOrder() throws Exception {
        StandIn s = StandIn.start(dir);
        Player guest = s.join("Guest", 0, null);
        // Made non-op so the give permission is missing; every later check is sent by the op
        // player.
        guest.setOp(false);
        Player op = s.join("Op", 0, null);

        s.server.dispatchCommand(guest, "evdaza give void_dust");
        assertEquals("You do not have permission to use this command.", last(guest));
        // Each case fails at its own check before later ones apply: "x" is rejected as a number
        // before the unknown player is looked up, 0 and 2305 fail the range, and only "nope 1
        // Nobody" reaches the player lookup. The maximum 2304 equals 36 stacks of 64.
        for (String[] check : new String[][] {
                {"evdaza give", "Usage: /evdaza give <id> [amount] [player]"},
                {"evdaza give nope x Nobody", "Amount must be a number."},
                {"evdaza give nope 0 Nobody", "Amount must be at least 1."},
                {"evdaza give nope 2305 Nobody", "Amount is too high. Maximum is 2304."},
                {"evdaza give nope 1 Nobody", "Player not found: Nobody"}}) {
            s.server.dispatchCommand(op, check[0]);
            assertEquals(check[1], last(op), check[0]);
        }
        // From the console a player argument is required; the unknown ID is only reported once a
        // real player is named.
        assertEquals(List.of("Console must specify a player: /evdaza give <id> [amount] <player>"), s.console("evdaza give nope 1"));
        assertEquals(List.of("Unknown Evdaza item ID: nope", "Use tab complete after /evdaza give to see all IDs."), s.console("evdaza give nope 1 Op"));
        // None of the failed gives put anything in the op's first slot.
        assertTrue(op.getInventory().getItem(0) == null);
    }

    @Test
    void giveSplitsIntoMaxStacksTakesPrefixedIdsAndDropsTheOverflow() throws Exception {
        StandIn s = StandIn.start(dir);
        Player op = s.join("Op", 0, null);

        // Expected slots: 100 dust splits into 64 and 36; VOID_BLADE 2 gives one blade to each of
        // slots 2 and 3, so blades do not stack; the prefixed and plain singularity IDs name the
        // same item, whose two gives stack to 2 in slot 4.
        s.server.dispatchCommand(op, "evdaza give void_dust 100");
        s.server.dispatchCommand(op, "evdaza give VOID_BLADE 2");
        s.server.dispatchCommand(op, "evdaza give EVDAZA_EVDAZA_SINGULARITY");
        s.server.dispatchCommand(op, "evdaza give evdaza_singularity");
        assertEquals("Gave 1x evdaza_singularity to Op.", last(op));
        List<Integer> amounts = Arrays.stream(op.getInventory().getContents()).limit(5).map(ItemStack::getAmount).toList();
        assertEquals(List.of(64, 36, 1, 1, 2), amounts);
        assertTrue(is(op.getInventory().getItem(3), "void_blade") && is(op.getInventory().getItem(4), "evdaza_singularity"));

        // Slots 5 to 35 are filled with stone, so the only room left is slot 1 with 36 dust: 28 of
        // the 30 fit and 2 are dropped.
        for (int slot = 5; slot < 36; slot++) {
            op.getInventory().setItem(slot, new ItemStack(Material.STONE));
        }
        s.server.dispatchCommand(op, "evdaza give void_dust 30");
        assertEquals(64, op.getInventory().getItem(1).getAmount());
        assertEquals(List.of(2), s.dropped().stream().map(ItemStack::getAmount).toList());
        assertTrue(is(s.dropped().get(0), "void_dust"));
    }

    @Test
    void tabCompletesSubcommandsIdsAmountsAndPlayersByPrefix() throws Exception {
        StandIn s = StandIn.start(dir);
        s.join("Steve", 0, null);
        s.join("Alex", 0, null);

        // Subcommands come in a fixed order and are filtered by prefix ignoring case.
        assertEquals(List.of("give", "debughand", "debugrecipes", "debugmagic"), s.server.tabComplete(s.server.getConsoleSender(), "evdaza "));
        assertEquals(List.of("debughand", "debugrecipes", "debugmagic"), s.server.tabComplete(s.server.getConsoleSender(), "evdaza DEBUG"));
        // Subcommand names also match ignoring case, and IDs are offered in lowercase.
        assertEquals(List.of("void_dust", "void_core", "void_helmet", "void_chestplate", "void_leggings", "void_boots", "void_blade", "void_pickaxe"),
                s.server.tabComplete(s.server.getConsoleSender(), "evdaza GIVE Void_"));
        // An empty ID prefix lists all 67 items.
        assertEquals(67, s.server.tabComplete(s.server.getConsoleSender(), "evdaza give ").size());
        // Amount suggestions are filtered by prefix, so "1" keeps only 1 and 16.
        assertEquals(List.of("1", "16"), s.server.tabComplete(s.server.getConsoleSender(), "evdaza give void_dust 1"));
        // Player names match ignoring case.
        assertEquals(List.of("Steve"), s.server.tabComplete(s.server.getConsoleSender(), "evdaza give void_dust 1 sT"));
        // debughand takes no arguments, so nothing is suggested after it.
        assertEquals(List.of(), s.server.tabComplete(s.server.getConsoleSender(), "evdaza debughand x"));
    }

    @Test
    void debugHandShowsMaterialAndSlimefunId() throws Exception {
        StandIn s = StandIn.start(dir);
        Player player = s.join("Steve", 0, item("void_dust", 1));

        // The first call reads the void dust held since joining; the second runs after the hand is
        // swapped to stone, which has no Slimefun ID and shows NONE.
        s.server.dispatchCommand(player, "evdaza debughand");
        player.getInventory().setItemInMainHand(new ItemStack(Material.STONE));
        s.server.dispatchCommand(player, "evdaza debughand");
        assertEquals(List.of("Evdaza debug hand", "Material: PURPLE_DYE", "Detected Slimefun ID: EVDAZA_VOID_DUST",
                "Evdaza debug hand", "Material: STONE", "Detected Slimefun ID: NONE"), plain(player.getMessages()));
        // debughand refuses the console.
        assertEquals(List.of("Only players can use this command."), s.console("evdaza debughand"));
    }

    @Test
    void debugRecipesCountsEachMachine() throws Exception {
        StandIn s = StandIn.start(dir);
        String visible = " Evdaza recipes visible in original Slimefun machine.";
        // One line per machine in a fixed order, each found/expected; the totals 4+4+4+29+2+19+5
        // add up to the 67 registered items.
        assertEquals(List.of("Evdaza recipe debug", "Evdaza registered items: 67", "Ore Crusher: 4/4" + visible, "Compressor: 4/4" + visible,
                "Smeltery: 4/4" + visible, "Enhanced Crafting Table: 29/29" + visible, "Magic Workbench: 2/2" + visible,
                "Armor Forge: 19/19" + visible, "Ancient Altar: 5/5" + visible), s.console("evdaza debugrecipes"));
    }
}
