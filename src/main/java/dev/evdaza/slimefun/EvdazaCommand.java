/*
 * Runs the /evdaza subcommands and completes their arguments as the player types. onCommand picks
 * a handler by the lower-cased first argument and falls back to the help text when there is no
 * argument or an unknown one. Every path returns true, so Bukkit never adds the plugin.yml usage
 * line. The give path checks permission, amount, target player and item ID in that order before
 * splitting the amount into stacks, while the debug paths only report what the shared EvdazaItems
 * instance detects. All text passes through color, which turns &-codes into chat colors.
 */
package dev.evdaza.slimefun;

import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Dispenser;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Handles /evdaza subcommands and their tab completion.
 */
public final class EvdazaCommand implements TabExecutor {
    /**
     * Upper bound for one give: 256 * 9 = 2304 items. parseAmount rejects anything larger, which
     * also caps the loop in giveItem at 2304 addItem calls for an item whose max stack size is 1.
     */
    private static final int MAX_GIVE_AMOUNT = 256 * 9;
    /**
     * Offered when the first argument is completed, and shown in this order because startsWith
     * keeps input order.
     */
    private static final List<String> SUBCOMMANDS = List.of("give", "debughand", "debugrecipes", "debugmagic");

    private final EvdazaItems items;

    public EvdazaCommand(EvdazaItems items) {
        this.items = items;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Only the subcommand is lower-cased, so GIVE and give reach the same branch; the other
        // arguments keep their case for the item and player lookups.
        String subcommand = args[0].toLowerCase();

        if (subcommand.equals("give")) {
            giveItem(sender, args);
            return true;
        }

        if (subcommand.equals("debughand")) {
            debugHand(sender);
            return true;
        }

        if (subcommand.equals("debugrecipes")) {
            debugRecipes(sender);
            return true;
        }

        if (subcommand.equals("debugmagic")) {
            debugMagic(sender);
            return true;
        }

        // An unknown subcommand gets the help text rather than an error.
        sendHelp(sender);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Subcommand names are completed for the first word only. Later positions are completed
        // only after give: item ID, then a few preset amounts, then online player names.
        if (args.length == 1) {
            return startsWith(SUBCOMMANDS, args[0]);
        }

        if (args[0].equalsIgnoreCase("give")) {
            if (args.length == 2) {
                return startsWith(items.getItemIds(), args[1]);
            }

            if (args.length == 3) {
                // These are suggestions only; parseAmount still accepts any whole number from 1 to
                // 2304.
                return startsWith(List.of("1", "8", "16", "32", "64"), args[2]);
            }

            if (args.length == 4) {
                List<String> names = new ArrayList<>();
                for (Player player : Bukkit.getOnlinePlayers()) {
                    names.add(player.getName());
                }
                return startsWith(names, args[3]);
            }
        }

        // An empty list rather than null, so Bukkit does not fall back to its default player-name
        // completion.
        return List.of();
    }

    /**
     * Each failed check sends one message and returns, so nothing is given unless permission,
     * amount, target and item ID all pass. For example, /evdaza give X 100 run by a player gives
     * that player 100 of X.
     */
    private void giveItem(CommandSender sender, String[] args) {
        if (!sender.hasPermission("axiogearaddon.give")) {
            sender.sendMessage(color("&cYou do not have permission to use this command."));
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(color("&cUsage: /evdaza give <id> [amount] [player]"));
            return;
        }

        // The amount defaults to 1 when it is omitted. parseAmount returns -1 on any rejection and
        // has already told the sender why.
        int amount = 1;

        if (args.length >= 3) {
            amount = parseAmount(sender, args[2]);
            if (amount <= 0) {
                return;
            }
        }

        Player target;

        if (args.length >= 4) {
            // Needs the full name of an online player; a partial name finds nobody.
            target = Bukkit.getPlayerExact(args[3]);
            if (target == null) {
                sender.sendMessage(color("&cPlayer not found: &f" + args[3]));
                return;
            }
        } else if (sender instanceof Player player) {
            target = player;
        } else {
            // A console or other non-player sender has no inventory of its own, so it must name
            // the player.
            sender.sendMessage(color("&cConsole must specify a player: /evdaza give <id> [amount] <player>"));
            return;
        }

        // A one-item sample doubles as the ID check, where null means the ID is unknown, and is
        // then cloned for each stack below.
        ItemStack sample = items.createItem(args[1], 1);
        if (sample == null) {
            sender.sendMessage(color("&cUnknown Evdaza item ID: &f" + args[1]));
            sender.sendMessage(color("&7Use tab complete after &e/evdaza give &7to see all IDs."));
            return;
        }

        // Clamped to at least 1 so every loop pass removes something from remaining. Example: 100
        // of an item that stacks to 64 gives a stack of 64, then one of 36.
        int maxStackSize = Math.max(1, sample.getMaxStackSize());
        int remaining = amount;

        while (remaining > 0) {
            int stackAmount = Math.min(remaining, maxStackSize);
            ItemStack stack = sample.clone();
            stack.setAmount(stackAmount);

            // addItem returns what did not fit, and that is dropped at the target's feet so none
            // of the amount is lost.
            Map<Integer, ItemStack> leftover = target.getInventory().addItem(stack);

            for (ItemStack drop : leftover.values()) {
                target.getWorld().dropItemNaturally(target.getLocation(), drop);
            }

            remaining -= stackAmount;
        }

        // The ID is echoed lower-cased with Locale.ROOT, whatever case was typed.
        sender.sendMessage(color("&aGave &f" + amount + "x &e" + args[1].toLowerCase(Locale.ROOT) + " &ato &f" + target.getName() + "&a."));

        // The target gets a second message only when someone else gave the items.
        if (!sender.equals(target)) {
            target.sendMessage(color("&aYou received &f" + amount + "x &e" + args[1].toLowerCase(Locale.ROOT) + " &afrom Evdaza."));
        }
    }

    /**
     * Returns a value from 1 to MAX_GIVE_AMOUNT, or -1 after telling the sender what was wrong.
     * "0" and "2305" return -1, and both "abc" and a number too large for an int go through the
     * NumberFormatException branch.
     */
    private int parseAmount(CommandSender sender, String value) {
        try {
            int amount = Integer.parseInt(value);

            if (amount < 1) {
                sender.sendMessage(color("&cAmount must be at least 1."));
                return -1;
            }

            if (amount > MAX_GIVE_AMOUNT) {
                sender.sendMessage(color("&cAmount is too high. Maximum is " + MAX_GIVE_AMOUNT + "."));
                return -1;
            }

            return amount;
        } catch (NumberFormatException error) {
            sender.sendMessage(color("&cAmount must be a number."));
            return -1;
        }
    }

    /**
     * Reports the main-hand material and the ID that EvdazaItems detects for it. An empty hand is
     * still reported, with AIR as the material.
     */
    private void debugHand(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        String detectedId = items.getDetectedSlimefunId(item);

        sender.sendMessage(color("&6Evdaza debug hand"));
        sender.sendMessage(color("&7Material: &f" + item.getType()));
        sender.sendMessage(color("&7Detected Slimefun ID: &f" + detectedId));
    }

    private void debugRecipes(CommandSender sender) {
        sender.sendMessage(color("&6Evdaza recipe debug"));

        // Has no sender type or permission check, so the console can run it too.
        for (String line : items.recipeDebugLines()) {
            sender.sendMessage(color("&7" + line));
        }
    }

    /**
     * Runs the same dispenser lookup and recipe match as the crafting listener but only reports
     * the results; no items are taken or given.
     */
    private void debugMagic(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return;
        }

        // Only blocks within 6 blocks of the player are found; anything farther away gives null.
        Block target = player.getTargetBlockExact(6);
        if (target == null) {
            sender.sendMessage(color("&cLook at the Magic Workbench crafting table, bookshelf, or dispenser first."));
            return;
        }

        // Accepts a dispenser with a crafting table or bookshelf beside it, or a crafting table or
        // bookshelf with a dispenser beside it.
        Block dispenserBlock = EvdazaMachineListener.getMagicWorkbenchDispenser(target);

        sender.sendMessage(color("&6Evdaza Magic Workbench debug"));
        sender.sendMessage(color("&7Target block: &f" + target.getType()));

        // The pattern match rejects a block whose state is not a dispenser and also binds the
        // dispenser whose inventory is read.
        if (dispenserBlock == null || !(dispenserBlock.getState() instanceof Dispenser dispenser)) {
            sender.sendMessage(color("&cNo Magic Workbench dispenser was found near the target block."));
            return;
        }

        Inventory inventory = dispenser.getInventory();
        ItemStack[] contents = inventory.getContents();

        // Every slot is listed, empty ones too, so each printed index is the slot index the recipe
        // match uses.
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];

            if (item == null || item.getType().isAir()) {
                sender.sendMessage(color("&7Slot " + i + ": &fEMPTY"));
                continue;
            }

            sender.sendMessage(color("&7Slot " + i + ": &f" + item.getAmount() + "x " + item.getType() + " &8ID=&f" + items.getDetectedSlimefunId(item)));
        }

        // The whole contents array, nulls for empty slots included, is matched the same way the
        // listener matches it.
        ItemStack output = items.getMatchingRecipeOutput(RecipeType.MAGIC_WORKBENCH, contents);
        if (output == null) {
            sender.sendMessage(color("&cNo Evdaza Magic Workbench recipe matches these slots."));
        } else {
            sender.sendMessage(color("&aMatched output: &f" + output.getAmount() + "x " + output.getType() + " &8ID=&f" + items.getDetectedSlimefunId(output)));
        }
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(color("&6Evdaza commands"));
        sender.sendMessage(color("&e/evdaza give <id> [amount] [player] &7- Gives any Evdaza item."));
        sender.sendMessage(color("&e/evdaza debughand &7- Shows the Slimefun ID for the item in your hand."));
        sender.sendMessage(color("&e/evdaza debugrecipes &7- Shows recipe counts in original Slimefun machines."));
        sender.sendMessage(color("&e/evdaza debugmagic &7- Shows the detected Magic Workbench recipe."));
    }

    /**
     * Compares case-insensitively with Locale.ROOT but returns the options in their original case
     * and order; an empty prefix returns every option.
     */
    private List<String> startsWith(List<String> options, String rawPrefix) {
        String prefix = rawPrefix.toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();

        for (String option : options) {
            if (option.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                matches.add(option);
            }
        }

        return matches;
    }

    /**
     * Turns & codes such as &c into the section-sign color codes that the client renders.
     */
    private String color(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
