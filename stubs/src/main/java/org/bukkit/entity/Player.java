// Stand-in for the Bukkit API (stubs/): an online player, who keeps the messages sent to them.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();
    private boolean op;
    private boolean sneaking;
    private Location compassTarget;

    /** The UUID comes from the name, as on an offline-mode server, so it is the same on rejoin. */
    public Player(String name, Location location) {
        super(EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Stand-in: the messages this player received, in order. */
    public List<String> getMessages() {
        return messages;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return switch (Bukkit.getServer().getPermissionDefault(permission)) {
            case "true" -> true;
            case "false" -> false;
            default -> op;
        };
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public Location getCompassTarget() {
        return compassTarget;
    }

    public void setCompassTarget(Location target) {
        compassTarget = target;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /** The first non-air block along the facing from the eyes, within range blocks. */
    public Block getTargetBlockExact(int range) {
        Location eyes = getLocation().add(0.0, 1.62, 0.0);
        Vector direction = eyes.getDirection().multiply(0.05);
        for (double travelled = 0; travelled <= range; travelled += 0.05) {
            Block block = eyes.getBlock();
            if (!block.getType().isAir()) {
                return block;
            }
            eyes.add(direction.getX(), direction.getY(), direction.getZ());
        }
        return null;
    }

    /** Fires BlockBreakEvent and, unless it is cancelled, turns the block to air. */
    public boolean breakBlock(Block block) {
        if (block.getType().isAir()) {
            return false;
        }
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        block.setType(Material.AIR);
        return true;
    }
}
