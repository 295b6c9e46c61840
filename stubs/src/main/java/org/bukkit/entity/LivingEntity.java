// Stand-in for the Bukkit API (stubs/): a mob or player with health, death and potion effects.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final AttributeInstance maxHealth = new AttributeInstance(20.0);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private double health = 20.0;
    private boolean dead;

    public LivingEntity(EntityType type, Location location) {
        this(type, UUID.randomUUID(), location);
    }

    protected LivingEntity(EntityType type, UUID uniqueId, Location location) {
        super(type, uniqueId, location);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth.getValue()) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.getValue() + ": " + health);
        }
        this.health = health;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
    }

    public boolean isDead() {
        return dead;
    }

    /**
     * Unless dead, fires EntityDamageByEntityEvent through the plugin manager; unless it is cancelled, takes
     * its damage from the health. At 0 health the entity dies: EntityDeathEvent is fired and its
     * drops land in the world.
     */
    public void damage(double amount, Entity source) {
        if (dead) {
            return;
        }
        EntityDamageEvent event = new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        setLastDamageCause(event);
        health = Math.max(0.0, health - event.getDamage());
        if (health == 0.0) {
            dead = true;
            EntityDeathEvent death = new EntityDeathEvent(this, new ArrayList<>());
            Bukkit.getPluginManager().callEvent(death);
            for (ItemStack drop : death.getDrops()) {
                getWorld().dropItemNaturally(getLocation(), drop);
            }
        }
    }

    /** An effect does not replace an active one of the same type with a higher amplifier. */
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect current = effects.get(effect.getType());
        if (current != null && current.getAmplifier() > effect.getAmplifier()) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    /** Stand-in hook: one tick off every effect's duration; an effect that reaches 0 ends. */
    public void tickPotionEffects() {
        effects.replaceAll((type, effect) -> new PotionEffect(type, effect.getDuration() - 1, effect.getAmplifier(), true, false, true));
        effects.values().removeIf(effect -> effect.getDuration() <= 0);
    }
}
