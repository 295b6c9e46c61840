/*
 * Adds abilities and passive effects for custom gear, recognised through items.is by item id.
 * Eating the custom foods applies potion effects. Right-clicking with weapons fires area attacks,
 * right-clicking a block with a tool breaks a nearby cluster, and breaking a block with the final
 * tools spreads into vein or area mining. Worn armour and full sets are turned into potion effects
 * by a 40-tick task the constructor starts. Shared state: per-player ability cooldowns, cleared on
 * quit. There are also two guard sets, because player.breakBlock and target.damage fire events
 * that come back into this listener's own handlers.
 */
package dev.evdaza.slimefun.gear;

import dev.evdaza.slimefun.EvdazaItems;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.Tag;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class GearListener implements Listener {
    /**
     * Seconds an infinity effect is granted for by ensureLongEffect. With the 40-tick timer, the
     * effect is topped back up to 220 ticks from 180, so it never shows less than 9 s while the
     * armour is worn.
     */
    private static final int LONG_EFFECT_SECONDS = 11;
    /**
     * Remaining time, in seconds, at or below which ensureLongEffect adds the effect again. It is
     * compared against ticks as 10 * 20 = 200.
     */
    private static final int LONG_EFFECT_REFRESH_SECONDS = 10;

    /**
     * Blocks the void pickaxe's right-click cluster accepts. breakCluster tests the clicked block
     * against this set, and breakArea tests every block in the cube against it.
     */
    private static final Set<Material> VOID_MINEABLE = EnumSet.of(
            Material.END_STONE,
            Material.OBSIDIAN,
            Material.CRYING_OBSIDIAN,
            Material.PURPUR_BLOCK
    );

    /**
     * Blocks the infernal pickaxe's right-click cluster accepts, used the same way as
     * VOID_MINEABLE.
     */
    private static final Set<Material> INFERNAL_MINEABLE = EnumSet.of(
            Material.NETHERRACK,
            Material.BLACKSTONE,
            Material.BASALT,
            Material.ANCIENT_DEBRIS,
            Material.NETHER_GOLD_ORE,
            Material.NETHER_QUARTZ_ORE
    );

    /**
     * Shared by the echo axe and the planet eater axe for right-click clusters. The planet eater's
     * break-time vein mining tests Tag.LOGS instead, so the two paths need not accept the same
     * blocks.
     */
    private static final Set<Material> ECHO_AXEABLE = EnumSet.of(
            Material.OAK_LOG,
            Material.SPRUCE_LOG,
            Material.BIRCH_LOG,
            Material.JUNGLE_LOG,
            Material.ACACIA_LOG,
            Material.DARK_OAK_LOG,
            Material.MANGROVE_LOG,
            Material.CHERRY_LOG,
            Material.CRIMSON_STEM,
            Material.WARPED_STEM
    );

    /**
     * Used by the shulker spade and, on both right-click and break, by the reality spade.
     */
    private static final Set<Material> SHULKER_DIGGABLE = EnumSet.of(
            Material.DIRT,
            Material.GRASS_BLOCK,
            Material.COARSE_DIRT,
            Material.ROOTED_DIRT,
            Material.SAND,
            Material.RED_SAND,
            Material.GRAVEL,
            Material.SOUL_SAND,
            Material.SOUL_SOIL
    );

    /**
     * Stone-type blocks plus ores for the worldbreaker. On a break, ores are routed to connected
     * vein mining before this set is checked, so only the non-ore members reach the cube break.
     */
    private static final Set<Material> WORLDBREAKER_MINEABLE = EnumSet.of(
            Material.STONE,
            Material.COBBLESTONE,
            Material.DEEPSLATE,
            Material.COBBLED_DEEPSLATE,
            Material.TUFF,
            Material.GRANITE,
            Material.DIORITE,
            Material.ANDESITE,
            Material.BLACKSTONE,
            Material.BASALT,
            Material.NETHERRACK,
            Material.END_STONE,
            Material.OBSIDIAN,
            Material.CRYING_OBSIDIAN,
            Material.COAL_ORE,
            Material.COPPER_ORE,
            Material.IRON_ORE,
            Material.GOLD_ORE,
            Material.REDSTONE_ORE,
            Material.LAPIS_ORE,
            Material.DIAMOND_ORE,
            Material.EMERALD_ORE,
            Material.DEEPSLATE_COAL_ORE,
            Material.DEEPSLATE_COPPER_ORE,
            Material.DEEPSLATE_IRON_ORE,
            Material.DEEPSLATE_GOLD_ORE,
            Material.DEEPSLATE_REDSTONE_ORE,
            Material.DEEPSLATE_LAPIS_ORE,
            Material.DEEPSLATE_DIAMOND_ORE,
            Material.DEEPSLATE_EMERALD_ORE,
            Material.NETHER_GOLD_ORE,
            Material.NETHER_QUARTZ_ORE,
            Material.ANCIENT_DEBRIS
    );

    private final Plugin plugin;
    private final EvdazaItems items;
    /**
     * Player UUID to ability key to expiry time in epoch milliseconds. Only claimCooldown writes
     * it. Keys such as worldbreaker_pickaxe_seek differ from the tool's cluster key, so one item
     * can hold two independent timers.
     */
    private final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();
    // Players currently inside a bulk break, so the break events it fires are not expanded again.
    private final Set<UUID> bulkBreaking = new HashSet<>();
    // Players whose Cosmic Blade burst is dealing its damage, so those hits are not raised again.
    private final Set<UUID> cosmicBursting = new HashSet<>();

    public GearListener(Plugin plugin, EvdazaItems items) {
        this.plugin = plugin;
        this.items = items;
        // 40 ticks is 2 s at the normal 20 ticks per second, and the first run also waits 40
        // ticks. Effect durations in the apply methods are sized against this period: a 5 s effect
        // never drops below 3 s left while the gear stays on.
        plugin.getServer().getScheduler().runTaskTimer(plugin, this::tickArmorEffects, 40L, 40L);
    }

    @EventHandler
    public void onConsume(PlayerItemConsumeEvent event) {
        ItemStack item = event.getItem();
        Player player = event.getPlayer();

        if (items.is(item, "energy_bar")) {
            player.addPotionEffect(effect(PotionEffectType.SPEED, 45, 1));
            player.addPotionEffect(effect(PotionEffectType.HASTE, 45, 1));
            success(player, "Resonant Energy Bar activated.");
        } else if (items.is(item, "hearty_stew")) {
            player.addPotionEffect(effect(PotionEffectType.REGENERATION, 10, 1));
            player.addPotionEffect(effect(PotionEffectType.SATURATION, 5, 0));
            success(player, "Ancient Hearty Stew activated.");
        } else if (items.is(item, "glow_berry_mix")) {
            player.addPotionEffect(effect(PotionEffectType.NIGHT_VISION, 120, 0));
            // 6.0 health is three hearts, capped at the player's maximum by heal.
            heal(player, 6.0);
            success(player, "Void Glow Berry Mix activated.");
        } else if (items.is(item, "cosmic_feast")) {
            player.addPotionEffect(effect(PotionEffectType.REGENERATION, 30, 2));
            player.addPotionEffect(effect(PotionEffectType.SATURATION, 20, 1));
            player.addPotionEffect(effect(PotionEffectType.STRENGTH, 180, 1));
            player.addPotionEffect(effect(PotionEffectType.RESISTANCE, 180, 1));
            player.addPotionEffect(effect(PotionEffectType.SPEED, 180, 1));
            // Adding 20.0 fills a default 20-health player completely from any level.
            heal(player, 20.0);
            success(player, "Cosmic Feast activated.");
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Bukkit fires one interact event per hand; keeping only the main hand makes each click
        // trigger at most one ability.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        // Left clicks and physical actions such as pressure plates pass through untouched.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        ItemStack item = event.getItem();
        Player player = event.getPlayer();
        // The first matching id wins. Weapons cancel the event even when claimCooldown refuses, so
        // the held item's vanilla use never happens for these ids.
        if (items.is(item, "copper_shock_sword")) {
            event.setCancelled(true);
            if (claimCooldown(player, "copper_shock_sword", 12)) {
                electricBurst(player);
            }
        } else if (items.is(item, "steel_hammer")) {
            event.setCancelled(true);
            if (claimCooldown(player, "steel_hammer", 15)) {
                hammerBurst(player);
            }
        } else if (items.is(item, "void_blade")) {
            event.setCancelled(true);
            if (claimCooldown(player, "void_blade", weaponCooldown())) {
                voidBurst(player);
            }
        } else if (items.is(item, "infernal_halberd")) {
            event.setCancelled(true);
            if (claimCooldown(player, "infernal_halberd", weaponCooldown())) {
                infernalBurst(player);
            }
        } else if (items.is(item, "echo_scythe")) {
            event.setCancelled(true);
            if (claimCooldown(player, "echo_scythe", weaponCooldown())) {
                echoBurst(player);
            }
        } else if (items.is(item, "gravity_mace")) {
            event.setCancelled(true);
            if (claimCooldown(player, "gravity_mace", weaponCooldown())) {
                gravityBurst(player);
            }
        } else if (items.is(item, "worldbreaker_pickaxe") && player.isSneaking()) {
            event.setCancelled(true);
            if (claimCooldown(player, "worldbreaker_pickaxe_seek", 5)) {
                seekNearestOre(player);
            }
        } else if (items.is(item, "planet_eater_axe") && player.isSneaking()) {
            event.setCancelled(true);
            if (claimCooldown(player, "planet_eater_axe_seismic", 12)) {
                seismicShockwave(player);
            }
        } else if (items.is(item, "cosmic_blade")) {
            event.setCancelled(true);
            if (claimCooldown(player, "cosmic_blade", 25)) {
                cosmicBurst(player);
            }
        } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK && handleToolAbility(player, item, event.getClickedBlock())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInfinityDamage(EntityDamageEvent event) {
        // HIGHEST priority runs this after lower-priority handlers such as onFallDamage.
        // ignoreCancelled skips damage something else already cancelled.
        if (!(event.getEntity() instanceof Player player) || !hasFullSet(player, "infinity")) {
            return;
        }

        // Void and kill damage still apply, so a full-set wearer can still die by falling out of
        // the world or by the kill command.
        if (event.getCause() == EntityDamageEvent.DamageCause.VOID || event.getCause() == EntityDamageEvent.DamageCause.KILL) {
            return;
        }

        // The damage is zeroed as well as cancelled, so any later reader of the event sees no
        // damage.
        event.setDamage(0.0);
        event.setCancelled(true);
    }

    @EventHandler(ignoreCancelled = true)
    public void onCosmicBladeHit(EntityDamageByEntityEvent event) {
        // A projectile's damager is the projectile, not the player, so only direct melee from a
        // player to a non-player living target gets the boost.
        if (!(event.getDamager() instanceof Player player)
                || !(event.getEntity() instanceof LivingEntity target)
                || target instanceof Player) {
            return;
        }
        // The burst's own target.damage calls come back through here; skipping them while
        // cosmicBursting holds the player keeps their 90 damage from being raised to 120.
        if (cosmicBursting.contains(player.getUniqueId()) || !items.is(player.getInventory().getItemInMainHand(), "cosmic_blade")) {
            return;
        }

        // Raises the hit to at least 120; a larger incoming value is kept. Example: 8 becomes 120,
        // 150 stays 150.
        event.setDamage(Math.max(event.getDamage(), 120.0));
        target.getWorld().spawnParticle(
                Particle.END_ROD,
                target.getLocation().add(0.0, 1.0, 0.0),
                28,
                0.45,
                0.55,
                0.45,
                0.08
        );
        target.getWorld().playSound(target.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 0.45F, 1.8F);
        // nextInt(100) gives 0 to 99, and 45 of those values are below 45, so 45% of boosted hits
        // heal 4.0 health.
        if (ThreadLocalRandom.current().nextInt(100) < 45) {
            heal(player, 4.0);
            player.getWorld().spawnParticle(
                    Particle.HEART,
                    player.getLocation().add(0.0, 1.2, 0.0),
                    4,
                    0.35,
                    0.35,
                    0.35,
                    0.02
            );
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.35F, 1.8F);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onCosmicBladeKill(EntityDeathEvent event) {
        // Uses the victim's last recorded damage cause, so the kill counts only when the last hit
        // came directly from a player. The blade is checked in the main hand at death time, not at
        // hit time.
        if (!(event.getEntity().getLastDamageCause() instanceof EntityDamageByEntityEvent damage)
                || !(damage.getDamager() instanceof Player player)) {
            return;
        }
        if (!items.is(player.getInventory().getItemInMainHand(), "cosmic_blade")) {
            return;
        }

        // Types headFor does not map return null and add no drop.
        ItemStack head = headFor(event.getEntityType());
        if (head != null) {
            event.getDrops().add(head);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onFinalToolBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        // Breaks fired by breakArea and breakConnected carry the bulkBreaking flag and are not
        // expanded again. Sneaking turns the expansion off, so a player can mine single blocks.
        if (bulkBreaking.contains(player.getUniqueId()) || player.isSneaking()) {
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        Block block = event.getBlock();
        if (items.is(item, "worldbreaker_pickaxe")) {
            // Ore is tested first, so an ore inside WORLDBREAKER_MINEABLE is vein-mined, and any
            // other material isOre accepts is vein-mined too.
            if (isOre(block.getType())) {
                // The lambda reads the origin's type on every test. This works because a
                // BlockBreakEvent fires while the block is still in place and breakConnected never
                // breaks the origin here (includeOrigin is false); the event itself removes it
                // afterwards.
                breakConnected(player, block, material -> material == block.getType(), 256, false);
            } else if (WORLDBREAKER_MINEABLE.contains(block.getType())) {
                // Radius 1 is a 3x3x3 cube with 26 blocks besides the origin, so the limit of 32
                // never cuts it short.
                breakArea(player, block, WORLDBREAKER_MINEABLE, 1, 32, false);
            }
        } else if (items.is(item, "planet_eater_axe") && Tag.LOGS.isTagged(block.getType())) {
            breakConnected(player, block, material -> Tag.LOGS.isTagged(material), 256, false);
        } else if (items.is(item, "reality_spade") && SHULKER_DIGGABLE.contains(block.getType())) {
            // Radius 2 is a 5x5x5 cube with 124 blocks besides the origin, capped at 80 breaks.
            breakArea(player, block, SHULKER_DIGGABLE, 2, 80, false);
        }
    }

    @EventHandler
    public void onFallDamage(EntityDamageEvent event) {
        // Only fall damage to players; other causes return at once.
        if (event.getCause() != EntityDamageEvent.DamageCause.FALL || !(event.getEntity() instanceof Player player)) {
            return;
        }

        // Checked in order, so the strongest match wins. Infinity boots or the full infinity set
        // cancel the fall; void boots cancel it only with the full void set. Otherwise spring or
        // void boots cut damage to a quarter, for example 12 to 3, and infernal boots halve it, 12
        // to 6.
        if (items.is(player.getInventory().getBoots(), "infinity_boots") || hasFullSet(player, "infinity")) {
            event.setCancelled(true);
        } else if (items.is(player.getInventory().getBoots(), "void_boots") && hasFullSet(player, "void")) {
            event.setCancelled(true);
        } else if (items.is(player.getInventory().getBoots(), "spring_boots") || items.is(player.getInventory().getBoots(), "void_boots")) {
            event.setDamage(event.getDamage() * 0.25);
        } else if (items.is(player.getInventory().getBoots(), "infernal_boots")) {
            event.setDamage(event.getDamage() * 0.5);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Removes every cooldown the player held, so a player who rejoins starts with all
        // abilities ready.
        cooldowns.remove(event.getPlayer().getUniqueId());
    }

    private void tickArmorEffects() {
        // Runs every apply method for each online player on each tick of the timer. A player
        // wearing mixed pieces can receive the same effect type from several methods in one run.
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            applyStandaloneGear(player);
            applyInfernalGear(player);
            applyVoidGear(player);
            applyEchoGear(player);
            applyInfinityGear(player);
        }
    }

    /**
     * Each slot is checked independently, so any combination of these three pieces stacks its
     * effects.
     */
    private void applyStandaloneGear(Player player) {
        if (items.is(player.getInventory().getHelmet(), "miners_helmet")) {
            player.addPotionEffect(effect(PotionEffectType.NIGHT_VISION, 11, 0));
        }
        if (items.is(player.getInventory().getBoots(), "spring_boots")) {
            player.addPotionEffect(effect(PotionEffectType.SPEED, 5, 1));
        }
        if (items.is(player.getInventory().getChestplate(), "reinforced_vest")) {
            player.addPotionEffect(effect(PotionEffectType.RESISTANCE, 5, 0));
        }
    }

    private void applyInfernalGear(Player player) {
        if (items.is(player.getInventory().getHelmet(), "infernal_helmet")) {
            player.addPotionEffect(effect(PotionEffectType.NIGHT_VISION, 11, 0));
        }
        if (items.is(player.getInventory().getChestplate(), "infernal_chestplate") || hasFullSet(player, "infernal")) {
            player.addPotionEffect(effect(PotionEffectType.FIRE_RESISTANCE, 11, 0));
        }
        if (items.is(player.getInventory().getLeggings(), "infernal_leggings")) {
            player.addPotionEffect(effect(PotionEffectType.RESISTANCE, 5, 0));
        }
        if (items.is(player.getInventory().getBoots(), "infernal_boots")) {
            player.addPotionEffect(effect(PotionEffectType.SPEED, 5, 0));
        }
        // Strength amplifier 0 is level I, lasting 5 s and renewed every 2 s.
        if (hasFullSet(player, "infernal")) {
            player.addPotionEffect(effect(PotionEffectType.STRENGTH, 5, 0));
        }
    }

    private void applyVoidGear(Player player) {
        if (items.is(player.getInventory().getHelmet(), "void_helmet")) {
            player.addPotionEffect(effect(PotionEffectType.NIGHT_VISION, 11, 0));
        }
        // The chestplate alone or the full set grants Slow Falling.
        if (items.is(player.getInventory().getChestplate(), "void_chestplate") || hasFullSet(player, "void")) {
            player.addPotionEffect(effect(PotionEffectType.SLOW_FALLING, 5, 0));
        }
        if (items.is(player.getInventory().getLeggings(), "void_leggings")) {
            player.addPotionEffect(effect(PotionEffectType.SPEED, 5, 0));
        }
        if (items.is(player.getInventory().getBoots(), "void_boots")) {
            player.addPotionEffect(effect(PotionEffectType.JUMP_BOOST, 5, 0));
        }
        // Speed amplifier 1 is level II, on top of the leggings' Speed I.
        if (hasFullSet(player, "void")) {
            player.addPotionEffect(effect(PotionEffectType.SPEED, 5, 1));
        }
    }

    private void applyEchoGear(Player player) {
        if (items.is(player.getInventory().getHelmet(), "echo_helmet")) {
            player.addPotionEffect(effect(PotionEffectType.NIGHT_VISION, 11, 0));
        }
        if (items.is(player.getInventory().getChestplate(), "echo_chestplate")) {
            player.addPotionEffect(effect(PotionEffectType.RESISTANCE, 5, 0));
        }
        if (items.is(player.getInventory().getLeggings(), "echo_leggings")) {
            player.addPotionEffect(effect(PotionEffectType.HASTE, 5, 0));
        }
        if (items.is(player.getInventory().getBoots(), "echo_boots")) {
            player.addPotionEffect(effect(PotionEffectType.SPEED, 5, 0));
        }
        // Invisibility needs both the full echo set and sneaking. Being 5 s long, it can linger up
        // to 5 s after the player stands up.
        if (hasFullSet(player, "echo") && player.isSneaking()) {
            player.addPotionEffect(effect(PotionEffectType.INVISIBILITY, 5, 0));
        }
    }

    private void applyInfinityGear(Player player) {
        // The set flag is computed once and reused below, rather than testing all four slots
        // again.
        boolean hasInfinityBoots = items.is(player.getInventory().getBoots(), "infinity_boots");
        boolean hasInfinitySet = hasFullSet(player, "infinity");

        // tickArmorEffects runs this after applyVoidGear, so Slow Falling granted in the same run,
        // for example by a void chestplate worn with infinity boots, is removed again. Slow
        // Falling from any other source is removed as well.
        if (hasInfinityBoots || hasInfinitySet) {
            player.removePotionEffect(PotionEffectType.SLOW_FALLING);
        }
        if (items.is(player.getInventory().getHelmet(), "infinity_helmet")) {
            ensureLongEffect(player, PotionEffectType.NIGHT_VISION, 0);
            ensureLongEffect(player, PotionEffectType.WATER_BREATHING, 0);
        }
        if (items.is(player.getInventory().getChestplate(), "infinity_chestplate")) {
            ensureLongEffect(player, PotionEffectType.RESISTANCE, 1);
            ensureLongEffect(player, PotionEffectType.FIRE_RESISTANCE, 0);
        }
        if (items.is(player.getInventory().getLeggings(), "infinity_leggings")) {
            ensureLongEffect(player, PotionEffectType.SPEED, 2);
            ensureLongEffect(player, PotionEffectType.HASTE, 1);
        }
        if (items.is(player.getInventory().getBoots(), "infinity_boots")) {
            ensureLongEffect(player, PotionEffectType.JUMP_BOOST, 1);
        }
        // The set's amplifiers are above the single pieces' amplifiers, for example Resistance 4
        // (level V) against the chestplate's 1, so ensureLongEffect lets the set's levels replace
        // them.
        if (hasInfinitySet) {
            ensureLongEffect(player, PotionEffectType.REGENERATION, 1);
            ensureLongEffect(player, PotionEffectType.STRENGTH, 2);
            ensureLongEffect(player, PotionEffectType.RESISTANCE, 4);
            ensureLongEffect(player, PotionEffectType.SPEED, 3);
            ensureLongEffect(player, PotionEffectType.HASTE, 3);
            ensureLongEffect(player, PotionEffectType.SATURATION, 0);
            ensureLongEffect(player, PotionEffectType.FIRE_RESISTANCE, 0);
            ensureLongEffect(player, PotionEffectType.NIGHT_VISION, 0);
        }
    }

    private boolean handleToolAbility(Player player, ItemStack item, Block clicked) {
        // Returns false when there is no block or the item is not one of these tools, so
        // onInteract leaves the event alone.
        if (clicked == null) {
            return false;
        }

        if (items.is(item, "void_pickaxe")) {
            // The three-argument-shorter overload uses radius 1, a 3x3x3 cube, with a cap of 12 or
            // 16 blocks.
            return breakCluster(player, clicked, "void_pickaxe", VOID_MINEABLE, 12, Particle.PORTAL, "Void Pickaxe");
        }
        if (items.is(item, "infernal_pickaxe")) {
            return breakCluster(player, clicked, "infernal_pickaxe", INFERNAL_MINEABLE, 12, Particle.FLAME, "Infernal Pickaxe");
        }
        if (items.is(item, "echo_axe")) {
            return breakCluster(player, clicked, "echo_axe", ECHO_AXEABLE, 16, Particle.SCULK_SOUL, "Echo Axe");
        }
        if (items.is(item, "shulker_spade")) {
            return breakCluster(player, clicked, "shulker_spade", SHULKER_DIGGABLE, 12, Particle.END_ROD, "Shulker Spade");
        }
        if (items.is(item, "worldbreaker_pickaxe")) {
            // Radius 3 scans a 7x7x7 cube of 343 positions, capped at 128 breaks; the planet
            // eater's radius 4 scans 9x9x9 = 729 positions under the same cap.
            return breakCluster(player, clicked, "worldbreaker_pickaxe", WORLDBREAKER_MINEABLE, 3, 128, Particle.PORTAL, "Worldbreaker Pickaxe");
        }
        if (items.is(item, "planet_eater_axe")) {
            return breakCluster(player, clicked, "planet_eater_axe", ECHO_AXEABLE, 4, 128, Particle.SCULK_SOUL, "Planet Eater Axe");
        }
        if (items.is(item, "reality_spade")) {
            return breakCluster(player, clicked, "reality_spade", SHULKER_DIGGABLE, 3, 128, Particle.END_ROD, "Reality Spade");
        }
        return false;
    }

    private boolean breakCluster(Player player, Block origin, String cooldownKey, Set<Material> allowed, int limit, Particle particle, String label) {
        // Defaults the radius to 1.
        return breakCluster(player, origin, cooldownKey, allowed, 1, limit, particle, label);
    }

    private boolean breakCluster(Player player, Block origin, String cooldownKey, Set<Material> allowed, int radius, int limit, Particle particle, String label) {
        // Returns false only when the clicked block is not in the allowed set, which lets the
        // click through uncancelled.
        if (!allowed.contains(origin.getType())) {
            return false;
        }
        // On cooldown it still returns true, so the click is cancelled while claimCooldown has
        // already told the player the time left. The cooldown is claimed before any block breaks.
        if (!claimCooldown(player, cooldownKey, toolCooldown())) {
            return true;
        }

        // includeOrigin is true because a right-click breaks nothing by itself, so the clicked
        // block has to be broken here.
        int broken = breakArea(player, origin, allowed, radius, limit, true);

        player.getWorld().spawnParticle(particle, origin.getLocation().add(0.5, 0.7, 0.5), 18, 0.6, 0.4, 0.6, 0.03);
        player.getWorld().playSound(origin.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_CHIME, 0.75F, 1.4F);
        // The count only includes blocks where player.breakBlock returned true, so it can be 0.
        success(player, label + " broke " + broken + " blocks.");
        return true;
    }

    private int breakArea(Player player, Block origin, Set<Material> allowed, int radius, int limit, boolean includeOrigin) {
        // Set.add returns false when the player is already inside a bulk break, so a nested call
        // breaks nothing and returns 0.
        if (!bulkBreaking.add(player.getUniqueId())) {
            return 0;
        }

        int broken = 0;
        try {
            // The cube is scanned x, then y, then z, from -radius upward, and every loop stops
            // once the limit is reached. When the cap cuts in, the unbroken blocks are the ones at
            // higher dx.
            for (int dx = -radius; dx <= radius && broken < limit; dx++) {
                for (int dy = -radius; dy <= radius && broken < limit; dy++) {
                    for (int dz = -radius; dz <= radius && broken < limit; dz++) {
                        Block block = origin.getRelative(dx, dy, dz);
                        // Break-time calls pass false because the event in progress breaks the
                        // origin itself.
                        if (!includeOrigin && sameBlock(block, origin)) {
                            continue;
                        }
                        // Each block is tested against the set before breaking, and a failed
                        // player.breakBlock is not counted toward the limit.
                        if (allowed.contains(block.getType()) && player.breakBlock(block)) {
                            broken++;
                        }
                    }
                }
            }
        } finally {
            // The finally block clears the flag even when a break throws, so the player's later
            // breaks are not skipped forever.
            bulkBreaking.remove(player.getUniqueId());
        }
        return broken;
    }

    private int breakConnected(Player player, Block origin, Predicate<Material> allowed, int limit, boolean includeOrigin) {
        // The same re-entry guard as breakArea.
        if (!bulkBreaking.add(player.getUniqueId())) {
            return 0;
        }

        // A breadth-first flood across the six face neighbours. The limit counts broken blocks,
        // not visited ones. Example: breaking one ore of a five-ore vein breaks the other four and
        // skips the origin.
        int broken = 0;
        Queue<Block> queue = new ArrayDeque<>();
        Set<String> seen = new HashSet<>();
        queue.add(origin);
        // The seen set keys positions by world UID and coordinates, so each position is queued at
        // most once.
        seen.add(blockKey(origin));

        try {
            while (!queue.isEmpty() && broken < limit) {
                Block block = queue.remove();
                // The origin enters the queue without passing the filter, so this is where it is
                // tested; queued neighbours are tested again when they are taken out.
                if (!allowed.test(block.getType())) {
                    continue;
                }

                // A block that fails to break still spreads the search to its neighbours.
                if ((includeOrigin || !sameBlock(block, origin)) && player.breakBlock(block)) {
                    broken++;
                }

                addNeighbor(queue, seen, block.getRelative(1, 0, 0), allowed);
                addNeighbor(queue, seen, block.getRelative(-1, 0, 0), allowed);
                addNeighbor(queue, seen, block.getRelative(0, 1, 0), allowed);
                addNeighbor(queue, seen, block.getRelative(0, -1, 0), allowed);
                addNeighbor(queue, seen, block.getRelative(0, 0, 1), allowed);
                addNeighbor(queue, seen, block.getRelative(0, 0, -1), allowed);
            }
        } finally {
            bulkBreaking.remove(player.getUniqueId());
        }
        return broken;
    }

    private void addNeighbor(Queue<Block> queue, Set<String> seen, Block block, Predicate<Material> allowed) {
        String key = blockKey(block);
        // A position is marked seen even when it fails the filter, so it is not tested again when
        // reached from another neighbour.
        if (seen.add(key) && allowed.test(block.getType())) {
            queue.add(block);
        }
    }

    private void electricBurst(Player player) {
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_COPPER_BULB_TURN_ON, 0.9F, 1.4F);
        player.getWorld().spawnParticle(Particle.ELECTRIC_SPARK, player.getLocation().add(0.0, 1.0, 0.0), 28, 1.3, 0.7, 1.3, 0.05);
        // nearbyTargets excludes players, so these attacks only hit mobs. Passing player as the
        // source makes each hit a player-caused damage event.
        for (LivingEntity target : nearbyTargets(player, 3.0)) {
            target.damage(5.0, player);
        }
        success(player, "Electric burst released.");
    }

    private void hammerBurst(Player player) {
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 0.75F, 1.1F);
        player.getWorld().spawnParticle(Particle.CRIT, player.getLocation().add(0.0, 1.0, 0.0), 24, 1.2, 0.55, 1.2, 0.05);
        for (LivingEntity target : nearbyTargets(player, 3.5)) {
            target.damage(6.0, player);
            // knockback(1.35, 0.45) pushes the target away from the player with a fixed upward
            // speed.
            target.setVelocity(knockback(player, target, 1.35, 0.45));
        }
        success(player, "Hammer shockwave released.");
    }

    private void voidBurst(Player player) {
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.8F, 0.8F);
        player.getWorld().spawnParticle(Particle.PORTAL, player.getLocation().add(0.0, 1.0, 0.0), 42, 1.6, 0.8, 1.6, 0.12);
        for (LivingEntity target : nearbyTargets(player, 4.0)) {
            target.damage(7.0, player);
        }
        success(player, "Void burst released.");
    }

    private void infernalBurst(Player player) {
        player.getWorld().playSound(player.getLocation(), Sound.ITEM_FIRECHARGE_USE, 0.9F, 0.9F);
        player.getWorld().spawnParticle(Particle.FLAME, player.getLocation().add(0.0, 1.0, 0.0), 42, 1.4, 0.55, 1.4, 0.06);
        for (LivingEntity target : nearbyTargets(player, 4.0)) {
            target.damage(6.0, player);
            // 100 fire ticks is 5 s; the max keeps any longer burn already on the target.
            target.setFireTicks(Math.max(target.getFireTicks(), 100));
        }
        success(player, "Infernal sweep released.");
    }

    private void echoBurst(Player player) {
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_SCULK_SHRIEKER_SHRIEK, 0.65F, 1.2F);
        player.getWorld().spawnParticle(Particle.SCULK_SOUL, player.getLocation().add(0.0, 1.0, 0.0), 36, 1.3, 0.55, 1.3, 0.04);
        for (LivingEntity target : nearbyTargets(player, 4.0)) {
            target.damage(5.5, player);
            target.addPotionEffect(effect(PotionEffectType.GLOWING, 8, 0));
            target.addPotionEffect(effect(PotionEffectType.SLOWNESS, 4, 0));
        }
        success(player, "Echo wave released.");
    }

    private void gravityBurst(Player player) {
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.5F, 1.35F);
        player.getWorld().spawnParticle(Particle.GUST, player.getLocation().add(0.0, 1.0, 0.0), 24, 1.4, 0.6, 1.4, 0.05);
        for (LivingEntity target : nearbyTargets(player, 4.2)) {
            target.damage(6.5, player);
            // The largest push of the regular weapons: 1.8 horizontal, 0.75 upward.
            target.setVelocity(knockback(player, target, 1.8, 0.75));
        }
        success(player, "Gravity slam released.");
    }

    private void cosmicBurst(Player player) {
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.45F, 1.6F);
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 1.0F, 0.75F);
        player.getWorld().spawnParticle(Particle.PORTAL, player.getLocation().add(0.0, 1.1, 0.0), 220, 4.2, 1.4, 4.2, 0.2);
        player.getWorld().spawnParticle(Particle.END_ROD, player.getLocation().add(0.0, 1.1, 0.0), 120, 3.3, 1.2, 3.3, 0.1);

        // The flag covers only the damage loop, so onCosmicBladeHit leaves each 90-damage hit
        // unchanged instead of raising it to 120.
        cosmicBursting.add(player.getUniqueId());
        for (LivingEntity target : nearbyTargets(player, 10.0)) {
            target.damage(90.0, player);
            target.addPotionEffect(effect(PotionEffectType.GLOWING, 10, 0));
            // Amplifier 4 is Slowness V for 8 s.
            target.addPotionEffect(effect(PotionEffectType.SLOWNESS, 8, 4));
            target.setVelocity(knockback(player, target, 2.6, 1.0));
            // strikeLightningEffect shows lightning without damage or fire.
            target.getWorld().strikeLightningEffect(target.getLocation());
        }
        cosmicBursting.remove(player.getUniqueId());
        success(player, "Cosmic Blade released a reality burst.");
    }

    private void seismicShockwave(Player player) {
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.65F, 0.85F);
        player.getWorld().spawnParticle(Particle.EXPLOSION, player.getLocation().add(0.0, 0.6, 0.0), 8, 1.8, 0.4, 1.8, 0.02);
        player.getWorld().spawnParticle(Particle.CRIT, player.getLocation().add(0.0, 0.8, 0.0), 80, 3.8, 0.7, 3.8, 0.08);

        // The same targeting as the weapon bursts, but with an 8-block reach and 24 damage.
        for (LivingEntity target : nearbyTargets(player, 8.0)) {
            target.damage(24.0, player);
            target.setVelocity(knockback(player, target, 2.4, 1.05));
        }
        success(player, "Planet Eater Axe released a seismic shockwave.");
    }

    private void seekNearestOre(Player player) {
        Block closest = null;
        double closestDistance = Double.MAX_VALUE;
        // The origin is the block at the player's feet.
        Block origin = player.getLocation().getBlock();

        // The scan is a 65x65x65 cube of 274,625 blocks checked synchronously, not a sphere, so
        // the reported "within 32 blocks" is per axis.
        int radius = 32;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    Block block = origin.getRelative(dx, dy, dz);
                    if (!isOre(block.getType())) {
                        continue;
                    }
                    // Squared distance orders blocks the same as true distance without a square
                    // root. It is measured from the block's corner to the player's exact position.
                    // Ties keep the first block in scan order.
                    double distance = block.getLocation().distanceSquared(player.getLocation());
                    if (distance < closestDistance) {
                        closest = block;
                        closestDistance = distance;
                    }
                }
            }
        }

        if (closest == null) {
            info(player, "Worldbreaker found no ore within 32 blocks.");
            return;
        }

        // Only the compass target and a message change; no block is touched.
        player.setCompassTarget(closest.getLocation());
        player.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, player.getLocation().add(0.0, 1.0, 0.0), 16, 0.5, 0.5, 0.5, 0.02);
        info(player, "Worldbreaker found " + closest.getType() + " at " + closest.getX() + " " + closest.getY() + " " + closest.getZ() + ".");
    }

    private ItemStack headFor(EntityType type) {
        // Piglin and piglin brute share one head; every other type returns null.
        return switch (type) {
            case ZOMBIE -> new ItemStack(Material.ZOMBIE_HEAD);
            case SKELETON -> new ItemStack(Material.SKELETON_SKULL);
            case CREEPER -> new ItemStack(Material.CREEPER_HEAD);
            case WITHER_SKELETON -> new ItemStack(Material.WITHER_SKELETON_SKULL);
            case PIGLIN, PIGLIN_BRUTE -> new ItemStack(Material.PIGLIN_HEAD);
            default -> null;
        };
    }

    private boolean isOre(Material material) {
        // Matches by enum name, so every material named with the _ORE suffix counts, deepslate and
        // nether ores included. Ancient debris is listed separately because its name lacks the
        // suffix.
        return material == Material.ANCIENT_DEBRIS || material.name().endsWith("_ORE");
    }

    private Iterable<LivingEntity> nearbyTargets(Player player, double radius) {
        List<LivingEntity> targets = new ArrayList<>();
        // getNearbyEntities takes half-sizes of a box, so radius 4.0 searches an 8x8x8 box centred
        // on the player. The result is copied into a new list, so callers can damage targets while
        // iterating.
        for (Entity entity : player.getNearbyEntities(radius, radius, radius)) {
            if (entity instanceof LivingEntity living && !(entity instanceof Player) && !living.isDead()) {
                targets.add(living);
            }
        }
        return targets;
    }

    private Vector knockback(Player player, LivingEntity target, double horizontal, double vertical) {
        // Points from the player to the target, including any height difference.
        Vector direction = target.getLocation().toVector().subtract(player.getLocation().toVector());
        // A near-zero vector (squared length below 0.001) would turn into NaN when normalised, so
        // the player's facing is used instead.
        if (direction.lengthSquared() < 0.001) {
            direction = player.getLocation().getDirection();
        }
        // Y is replaced, not added. Example: a target 3 east and 4 up normalises to (0.6, 0.8, 0);
        // times 1.35 that is (0.81, 1.08, 0); setY(0.45) gives (0.81, 0.45, 0).
        return direction.normalize().multiply(horizontal).setY(vertical);
    }

    private boolean hasFullSet(Player player, String prefix) {
        // All four slots must hold the prefix's pieces, for example void_helmet through
        // void_boots; one missing piece returns false.
        return items.is(player.getInventory().getHelmet(), prefix + "_helmet")
                && items.is(player.getInventory().getChestplate(), prefix + "_chestplate")
                && items.is(player.getInventory().getLeggings(), prefix + "_leggings")
                && items.is(player.getInventory().getBoots(), prefix + "_boots");
    }

    private boolean claimCooldown(Player player, String key, int seconds) {
        long now = System.currentTimeMillis();
        // Multiplying by 1000L keeps the product in long, so a large configured seconds value
        // cannot overflow int.
        long cooldownMillis = seconds * 1000L;
        Map<String, Long> playerCooldowns = cooldowns.computeIfAbsent(player.getUniqueId(), ignored -> new HashMap<>());
        // A key never used defaults to 0, which is always in the past, so the first use is
        // allowed.
        long expiresAt = playerCooldowns.getOrDefault(key, 0L);

        if (expiresAt > now) {
            // Rounds the remaining time up. Example: 1,200 ms left gives (1200 + 999) / 1000 = 2,
            // shown as 2s. A refused call does not extend the expiry.
            long remaining = Math.max(1L, (expiresAt - now + 999L) / 1000L);
            info(player, "Ability cooldown: " + remaining + "s.");
            return false;
        }

        // A zero or negative seconds value sets an expiry at or before now, so the ability is
        // never blocked.
        playerCooldowns.put(key, now + cooldownMillis);
        return true;
    }

    /**
     * A call that asks for a lower amplifier than the one active does not downgrade it. Example:
     * the chestplate asks for Resistance 1 and the full set for Resistance 4. The set's call
     * replaces the level-1 effect, and later chestplate calls see 4 >= 1 and skip until the
     * refresh window, where addPotionEffect keeps the higher level and the set's call refreshes it.
     */
    private void ensureLongEffect(Player player, PotionEffectType type, int amplifier) {
        // getPotionEffect returns null when the type is not active, which falls through to adding
        // it.
        PotionEffect current = player.getPotionEffect(type);
        // Durations are in ticks; refresh once less than the refresh window remains.
        if (current != null && current.getAmplifier() >= amplifier && current.getDuration() > LONG_EFFECT_REFRESH_SECONDS * 20) {
            return;
        }
        // 11 s is 220 ticks. It is refreshed once 10 s (200 ticks) or less remain, so on every
        // 2 s run, and it runs out within 11 s of the armour coming off.
        player.addPotionEffect(effect(type, LONG_EFFECT_SECONDS, amplifier));
    }

    private PotionEffect effect(PotionEffectType type, int seconds, int amplifier) {
        // Converts seconds to ticks (5 s is 100). The flags make the effect ambient, hide its
        // particles and keep its icon. Amplifiers are zero-based, so 1 means level II.
        return new PotionEffect(type, seconds * 20, amplifier, true, false, true);
    }

    private int weaponCooldown() {
        // Read from the config on every use, falling back to 18 s when the key is absent. It
        // applies to the four weapons that call it.
        return plugin.getConfig().getInt("gear.weapon-cooldown-seconds", 18);
    }

    private int toolCooldown() {
        // One duration shared by every tool's cluster break, each still under its own cooldown
        // key.
        return plugin.getConfig().getInt("gear.tool-cooldown-seconds", 10);
    }

    private void heal(Player player, double amount) {
        // Falls back to the vanilla 20.0 when the player has no max-health attribute.
        double maxHealth = player.getAttribute(Attribute.MAX_HEALTH) == null
                ? 20.0
                : player.getAttribute(Attribute.MAX_HEALTH).getValue();
        // Capped because setHealth rejects values above the maximum. Example: 18 health plus 6 on
        // a 20 maximum gives 20.
        player.setHealth(Math.min(maxHealth, player.getHealth() + amount));
    }

    private void success(Player player, String message) {
        // Green marks completed actions.
        player.sendMessage(ChatColor.GREEN + message);
    }

    private void info(Player player, String message) {
        // Yellow marks cooldown and search results.
        player.sendMessage(ChatColor.YELLOW + message);
    }

    private boolean sameBlock(Block first, Block second) {
        // Compares world and coordinates rather than relying on Block.equals.
        return first.getWorld().equals(second.getWorld())
                && first.getX() == second.getX()
                && first.getY() == second.getY()
                && first.getZ() == second.getZ();
    }

    private String blockKey(Block block) {
        // The string form of a position, used as the seen key in the flood search, so blocks in
        // different worlds never collide.
        return block.getWorld().getUID() + ":" + block.getX() + ":" + block.getY() + ":" + block.getZ();
    }

}
