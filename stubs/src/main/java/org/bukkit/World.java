// Stand-in for the Bukkit API (stubs/): a world that keeps blocks by position (air where nothing is
// set), dispenser inventories and entities. Effects, particles and sounds do nothing.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class World {
    private record Position(int x, int y, int z) {
    }

    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final Map<Position, Material> blocks = new HashMap<>();
    private final Map<Position, Inventory> dispensers = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** Stand-in store behind Block.getType. */
    public Material getTypeAt(int x, int y, int z) {
        return blocks.getOrDefault(new Position(x, y, z), Material.AIR);
    }

    /** Stand-in store behind Block.setType. */
    public void setTypeAt(int x, int y, int z, Material type) {
        blocks.put(new Position(x, y, z), type);
    }

    /** The 9-slot inventory that stays with the dispenser at this position. */
    public Inventory getDispenserInventory(int x, int y, int z) {
        return dispensers.computeIfAbsent(new Position(x, y, z), position -> new Inventory(9));
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return addEntity(new LivingEntity(type, location.clone()));
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }

    /** Stand-in hook: puts an entity into this world. */
    public Entity addEntity(Entity entity) {
        entities.add(entity);
        return entity;
    }

    /** Stand-in hook: takes an entity out of this world. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** The item stays on the ground as an Item entity. */
    public Item dropItemNaturally(Location location, ItemStack item) {
        return (Item) addEntity(new Item(location.clone(), item.clone()));
    }

    public <T> void playEffect(Location location, Effect effect, T data) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void strikeLightningEffect(Location location) {
    }
}
