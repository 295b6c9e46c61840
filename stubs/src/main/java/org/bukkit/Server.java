// Stand-in for the Paper/Bukkit server (stubs/): loads plugin jars as a server does, ticks their
// tasks, keeps one world and its players, and runs console lines as commands. Not Minecraft.
package org.bukkit;

import io.github.thebusybiscuit.slimefun4.implementation.Slimefun;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File root;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final World world = new World("world");
    private final List<Player> players = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    /** A fresh server in the folder root, with a fresh Slimefun beside it. */
    public Server(File root) {
        this.root = root;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + ChatColor.stripColor(record.getMessage()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
        Slimefun.start();
    }

    /** Loads the jar's plugin.yml main class in its own class loader and enables it. */
    public JavaPlugin loadPlugin(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()), loader);
        plugins.add(plugin);
        plugin.getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
        return plugin;
    }

    /** Disables every plugin and drops its tasks. */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.getLogger().info("Disabling " + plugin.getName());
            plugin.onDisable();
            scheduler.cancelTasks(plugin);
        }
        plugins.clear();
    }

    /** One server tick: the world's living entities wear their potion effects down, then the scheduler's due tasks run. */
    public void tick() {
        for (Entity entity : world.getEntities()) {
            if (entity instanceof LivingEntity living) {
                living.tickPotionEffects();
            }
        }
        scheduler.tick();
    }

    /** A player joins at the world's spawn; the same name always has the same UUID. */
    public Player join(String name) {
        Player player = new Player(name, new Location(world, 0.5, 64, 0.5));
        players.add(player);
        world.addEntity(player);
        return player;
    }

    /** The player leaves: PlayerQuitEvent is fired, then the player is gone. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
        players.remove(player);
        world.removeEntity(player);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What the command's tab completer offers for the last word of a partly typed line. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private PluginCommand findCommand(String label) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(label.toLowerCase());
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    /** The default of a permission as plugin.yml declares it; undeclared permissions are op-only. */
    public String getPermissionDefault(String permission) {
        for (JavaPlugin plugin : plugins) {
            Object declared = plugin.getDescription().getPermissions().get(permission);
            if (declared instanceof Map<?, ?> map && map.containsKey("default")) {
                return String.valueOf(map.get("default")).toLowerCase();
            }
        }
        return "op";
    }

    public String getVersion() {
        return "stand-in 1.0.0";
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    public Player getPlayerExact(String name) {
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * The start: java -jar standin-server.jar plugin.jar... loads and enables each plugin, ticks
     * 20 times a second, and runs each console line as a command from the console until "stop".
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        for (String jar : args) {
            server.loadPlugin(new File(jar));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.trim());
                }
            } catch (Exception ignored) {
                // The console closed: stop as if "stop" was typed.
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.equals("stop")) {
                    server.stop();
                    return;
                }
                if (!line.isEmpty()) {
                    server.dispatchCommand(server.getConsoleSender(), line);
                }
            }
            server.tick();
            Thread.sleep(50);
        }
    }
}
