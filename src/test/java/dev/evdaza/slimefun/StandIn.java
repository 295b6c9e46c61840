package dev.evdaza.slimefun;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** A stand-in server with the packaged plugin jar loaded and enabled, as a server owner runs it. */
final class StandIn {
    final Server server;
    final World world;
    /**
     * Raw log messages with colour codes kept, in the order the server logger published them.
     */
    final List<String> log = new ArrayList<>();
    /**
     * Null until enable has loaded the jar.
     */
    JavaPlugin plugin;

    private StandIn(Path root) {
        // Building a Server also points Bukkit at it and starts a fresh Slimefun registry, so
        // items registered by an earlier instance do not carry over.
        server = new Server(root.toFile());
        world = server.getWorld("world");
        server.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** A server without the plugin yet. */
    static StandIn server(Path root) {
        return new StandIn(root);
    }

    /** A server running the plugin; config lines, if any, are its config.yml beforehand. */
    static StandIn start(Path root, String... config) throws Exception {
        if (config.length > 0) {
            Path file = root.resolve("plugins/EvdazaSlimefunAddon/config.yml");
            // The file is written before enable, so it is already in place when the plugin is
            // enabled.
            Files.createDirectories(file.getParent());
            Files.write(file, List.of(config));
        }
        return new StandIn(root).enable();
    }

    StandIn enable() throws Exception {
        // The jar path comes from the plugin.jar system property; if that property is unset, new
        // File(null) throws NullPointerException. loadPlugin also enables the plugin.
        plugin = server.loadPlugin(new File(System.getProperty("plugin.jar")));
        return this;
    }

    static List<String> plain(List<String> messages) {
        return messages.stream().map(ChatColor::stripColor).toList();
    }

    static String last(Player player) {
        List<String> messages = plain(player.getMessages());
        // Null when the player has received no message at all.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    List<String> console(String command) {
        // Counting first keeps only this command's replies: with 3 earlier messages and 2 replies,
        // the result is subList(3, 5).
        int before = server.getConsoleSender().getMessages().size();
        server.dispatchCommand(server.getConsoleSender(), command);
        List<String> all = plain(server.getConsoleSender().getMessages());
        return all.subList(before, all.size());
    }

    Player join(String name, double x, double y, double z, float yaw) {
        Player player = server.join(name);
        player.setOp(true);
        // Pitch 0 keeps the look level; yaw 0 faces +Z.
        player.teleport(new Location(world, x, y, z, yaw, 0F));
        return player;
    }

    Player join(String name, double x, ItemStack held) {
        // Stands at y 64 and z 0, facing +Z.
        Player player = join(name, x, 64, 0, 0F);
        player.getInventory().setItemInMainHand(held);
        return player;
    }

    /** The plugin's registered item with its local id. */
    static ItemStack item(String id, int amount) {
        // A local id "foo" becomes "EVDAZA_FOO". An unknown id makes getById return null, so this
        // throws NullPointerException. The clone lets the amount change without touching the
        // registered stack.
        ItemStack item = SlimefunItem.getById("EVDAZA_" + id.toUpperCase(Locale.ROOT)).getItem().clone();
        item.setAmount(amount);
        return item;
    }

    static boolean is(ItemStack stack, String id) {
        // False for a null stack, a stack without meta, or an id that is not registered.
        return SlimefunItem.getOptionalByItem(stack).map(found -> found.getId().equals("EVDAZA_" + id.toUpperCase(Locale.ROOT))).orElse(false);
    }

    Block block(int x, int y, int z, Material type) {
        Block block = world.getBlockAt(x, y, z);
        block.setType(type);
        return block;
    }

    /** The blocks of the cube of this radius around a centre. */
    List<Block> cube(int x, int y, int z, int radius) {
        List<Block> blocks = new ArrayList<>();
        // The cube has a side of 2r+1, so radius 1 gives 27 blocks, radius 0 only the centre and a
        // negative radius none.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    blocks.add(world.getBlockAt(x + dx, y + dy, z + dz));
                }
            }
        }
        return blocks;
    }

    void fill(int x, int y, int z, int radius, Material type) {
        cube(x, y, z, radius).forEach(block -> block.setType(type));
    }

    long count(Material type, int x, int y, int z, int radius) {
        return cube(x, y, z, radius).stream().filter(block -> block.getType() == type).count();
    }

    LivingEntity mob(EntityType type, double x, double z) {
        // Always spawns at y 64; the cast fails for an entity type that is not living.
        return (LivingEntity) world.spawnEntity(new Location(world, x, 64, z), type);
    }

    List<ItemStack> dropped() {
        // Only dropped-item entities count, read at the moment of the call.
        return world.getEntities().stream().filter(Item.class::isInstance).map(entity -> ((Item) entity).getItemStack()).toList();
    }

    <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        // The same event is returned, so callers can read whether a listener cancelled or changed
        // it.
        return event;
    }

    /** A main-hand right click with the held item, on a block or, without one, on air. */
    PlayerInteractEvent rightClick(Player player, Block clicked) {
        ItemStack held = player.getInventory().getItemInMainHand();
        // An empty hand is passed as a null item, and no clicked block means a click on air.
        return call(new PlayerInteractEvent(player, clicked == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                held.getType().isAir() ? null : held, clicked, EquipmentSlot.HAND));
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each tick first wears down potion effects, then runs due scheduler tasks; at 20
            // ticks a second, 20 ticks are one second.
            server.tick();
        }
    }
}
