/*
 * Tests the addon's gear behaviour on a StandIn server: players, mobs and blocks are placed at
 * coordinates far apart so an area effect in one case cannot touch another, and then events,
 * clicks, hits or ticks are driven through the server. Items are made from lowercase IDs with
 * item, armour is put on with wear, and effect renders a potion effect as amplifier/duration so
 * several effects compare in one list. Extra config lines passed to StandIn.start change the
 * weapon and tool cooldowns some tests check. Block breaks are counted by a listener registered
 * for the plugin, so each break that fires a BlockBreakEvent through the server is recorded, not
 * only the clicked one.
 */
package dev.evdaza.slimefun;

import static dev.evdaza.slimefun.StandIn.item;
import static dev.evdaza.slimefun.StandIn.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 9 to 19: gear/GearListener as the stand-in server drives it. */
class GearTest {
    @TempDir
    Path dir;

    /**
     * Returns amplifier/duration, for example 1/900 for level II for 900 ticks, or null when the
     * effect is absent, so present and missing effects both fit in one expected list.
     */
    private static String effect(LivingEntity entity, PotionEffectType type) {
        PotionEffect effect = entity.getPotionEffect(type);
        return effect == null ? null : effect.getAmplifier() + "/" + effect.getDuration();
    }

    private static void wear(Player player, String... ids) {
        ItemStack[] armor = new ItemStack[4];
        for (String id : ids) {
            // Index follows Bukkit's setArmorContents order: 0 boots, 1 leggings, 2 chestplate, 3
            // helmet; any ID not ending in boots, leggings or helmet goes to the chest slot, as
            // reinforced_vest does.
            armor[id.endsWith("boots") ? 0 : id.endsWith("leggings") ? 1 : id.endsWith("helmet") ? 3 : 2] = item(id, 1);
        }
        // All four slots are replaced at once, so calling wear with no IDs strips every piece worn
        // before.
        player.getInventory().setArmorContents(armor);
    }

    private static String[] set(String prefix) {
        return new String[] {prefix + "_helmet", prefix + "_chestplate", prefix + "_leggings", prefix + "_boots"};
    }

    /**
     * Registers a listener that records every BlockBreakEvent; the returned list stays live, so
     * callers clear it between cases.
     */
    private static List<Block> countBreaks(StandIn s) {
        List<Block> broken = new ArrayList<>();
        s.server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void count(BlockBreakEvent event) {
                broken.add(event.getBlock());
            }
        }, s.plugin);
        return broken;
    }

    @Test
    void foodGivesItsEffectsHealsAndSaysSo() throws Exception {
        StandIn s = StandIn.start(dir);
        Player player = s.join("Steve", 0, null);
        player.setHealth(10);
        // A vanilla cookie triggers nothing, so no message is sent.
        s.call(new PlayerItemConsumeEvent(player, new ItemStack(Material.COOKIE), EquipmentSlot.HAND));
        assertNull(last(player));

        s.call(new PlayerItemConsumeEvent(player, item("energy_bar", 1), EquipmentSlot.HAND));
        // Each food is checked right after eating it; the cosmic feast replaces the stew's
        // regeneration and saturation with stronger ones and leaves health at the full 20.
        assertEquals(List.of("1/900", "1/900", "Resonant Energy Bar activated."),
                List.of(effect(player, PotionEffectType.SPEED), effect(player, PotionEffectType.HASTE), last(player)));
        s.call(new PlayerItemConsumeEvent(player, item("hearty_stew", 1), EquipmentSlot.HAND));
        assertEquals(List.of("1/200", "0/100", "Ancient Hearty Stew activated."),
                List.of(effect(player, PotionEffectType.REGENERATION), effect(player, PotionEffectType.SATURATION), last(player)));
        s.call(new PlayerItemConsumeEvent(player, item("glow_berry_mix", 1), EquipmentSlot.HAND));
        assertEquals(List.of("0/2400", "16.0", "Void Glow Berry Mix activated."),
                List.of(effect(player, PotionEffectType.NIGHT_VISION), "" + player.getHealth(), last(player)));
        s.call(new PlayerItemConsumeEvent(player, item("cosmic_feast", 1), EquipmentSlot.HAND));
        assertEquals(List.of("2/600", "1/400", "1/3600", "1/3600", "1/3600", "20.0", "Cosmic Feast activated."),
                List.of(effect(player, PotionEffectType.REGENERATION), effect(player, PotionEffectType.SATURATION), effect(player, PotionEffectType.STRENGTH),
                        effect(player, PotionEffectType.RESISTANCE), effect(player, PotionEffectType.SPEED), "" + player.getHealth(), last(player)));
    }

    @Test
    void weaponsHitNearbyMobsOnlyAndThenCoolDown() throws Exception {
        // The extra config lines set the weapon cooldown to 3 seconds.
        StandIn s = StandIn.start(dir, "gear:", "  weapon-cooldown-seconds: 3");
        // Each row is weapon ID, the zombie's health after one use from its default 20, and the
        // player's message; the cosmic blade kills outright, leaving 0.
        String[][] weapons = {
                {"copper_shock_sword", "15.0", "Electric burst released."},
                {"steel_hammer", "14.0", "Hammer shockwave released."},
                {"void_blade", "13.0", "Void burst released."},
                {"infernal_halberd", "14.0", "Infernal sweep released."},
                {"echo_scythe", "14.5", "Echo wave released."},
                {"gravity_mace", "13.5", "Gravity slam released."},
                {"cosmic_blade", "0.0", "Cosmic Blade released a reality burst."}};
        // The bystander stands 1 block from P0, inside the burst, yet must keep full health, so
        // the weapons hit mobs only.
        Player bystander = s.join("Bystander", 1, null);
        List<LivingEntity> zombies = new ArrayList<>();
        for (int i = 0; i < weapons.length; i++) {
            // Each player is 100 blocks from the next with its zombie 2 blocks away, so each burst
            // reaches one zombie.
            Player player = s.join("P" + i, i * 100, item(weapons[i][0], 1));
            zombies.add(s.mob(EntityType.ZOMBIE, i * 100 + 2, 0));
            // A fired ability must cancel the right-click event.
            assertTrue(s.rightClick(player, null).isCancelled());
            assertEquals(weapons[i][1] + " " + weapons[i][2], zombies.get(i).getHealth() + " " + last(player), weapons[i][0]);
        }
        assertEquals(20.0, bystander.getHealth());
        // Exact knockback of the hammer's and the mace's targets.
        assertEquals("1.35 0.45", zombies.get(1).getVelocity().getX() + " " + zombies.get(1).getVelocity().getY());
        assertEquals(100, zombies.get(3).getFireTicks());
        assertEquals(List.of("0/160", "0/80"), List.of(effect(zombies.get(4), PotionEffectType.GLOWING), effect(zombies.get(4), PotionEffectType.SLOWNESS)));
        assertEquals("1.8 0.75", zombies.get(5).getVelocity().getX() + " " + zombies.get(5).getVelocity().getY());
        assertTrue(zombies.get(6).isDead());

        // Repeat clicks inside the cooldown are refused with the time left, 3s for P2 and 12s for
        // P0, and P2's zombie stays at 13, so the refused burst did no damage.
        s.rightClick(s.server.getPlayerExact("P2"), null);
        s.rightClick(s.server.getPlayerExact("P0"), null);
        assertEquals(List.of("Ability cooldown: 3s.", "Ability cooldown: 12s.", "13.0"),
                List.of(last(s.server.getPlayerExact("P2")), last(s.server.getPlayerExact("P0")), "" + zombies.get(2).getHealth()));
    }

    @Test
    void sneakAbilitiesSeekTheNearestOreAndShakeTheGround() throws Exception {
        StandIn s = StandIn.start(dir);
        // The diamond ore is nearer to Miner than the coal ore, so the nearest ore wins; Lost,
        // 1000 blocks away, finds none.
        Block diamond = s.block(5, 60, 3, Material.DIAMOND_ORE);
        s.block(20, 64, 0, Material.COAL_ORE);
        Player miner = s.join("Miner", 0, item("worldbreaker_pickaxe", 1));
        Player lost = s.join("Lost", 1000, item("worldbreaker_pickaxe", 1));
        Player lumber = s.join("Lumber", 2000, item("planet_eater_axe", 1));
        Player walker = s.join("Walker", 3000, item("planet_eater_axe", 1));
        // Only the zombie 3 blocks from Lumber, who sneaks, dies; the one near Walker, who does
        // not sneak, keeps full health.
        LivingEntity shaken = s.mob(EntityType.ZOMBIE, 2003, 0);
        LivingEntity spared = s.mob(EntityType.ZOMBIE, 3003, 0);
        for (Player player : List.of(miner, lost, lumber)) {
            player.setSneaking(true);
            s.rightClick(player, null);
        }
        // Without sneaking the axe's click is not cancelled.
        assertFalse(s.rightClick(walker, null).isCancelled());

        assertEquals(diamond, miner.getCompassTarget().getBlock());
        assertEquals("Worldbreaker found DIAMOND_ORE at 5 60 3.", last(miner));
        assertEquals("Worldbreaker found no ore within 32 blocks.", last(lost));
        assertEquals("Planet Eater Axe released a seismic shockwave.", last(lumber));
        assertTrue(shaken.isDead());
        assertEquals(20.0, spared.getHealth());
    }

    @Test
    void toolsBreakAllowedClustersThroughTheServerUpToTheirLimit() throws Exception {
        // Sets the tool cooldown to 7 seconds.
        StandIn s = StandIn.start(dir, "gear:", "  tool-cooldown-seconds: 7");
        List<Block> broken = countBreaks(s);
        // Each row: tool ID, block type, radius of the cube filled around the target, expected
        // break count, display name. Radius 1 fills 27 blocks of which 12 or 16 break; radius 3 or
        // 4 fills 343 or 729, capped at 128 breaks.
        Object[][] tools = {
                {"void_pickaxe", Material.END_STONE, 1, 12, "Void Pickaxe"},
                {"infernal_pickaxe", Material.NETHERRACK, 1, 12, "Infernal Pickaxe"},
                {"echo_axe", Material.OAK_LOG, 1, 16, "Echo Axe"},
                {"shulker_spade", Material.DIRT, 1, 12, "Shulker Spade"},
                {"worldbreaker_pickaxe", Material.STONE, 3, 128, "Worldbreaker Pickaxe"},
                {"planet_eater_axe", Material.OAK_LOG, 4, 128, "Planet Eater Axe"},
                {"reality_spade", Material.SAND, 3, 128, "Reality Spade"}};
        for (int i = 0; i < tools.length; i++) {
            Player player = s.join("P" + i, i * 100, item((String) tools[i][0], 1));
            Material type = (Material) tools[i][1];
            int radius = (int) tools[i][2];
            int limit = (int) tools[i][3];
            // A cube of side 2r+1 is filled, so the blocks left of that type must be (2r+1)^3
            // minus the limit, for the void pickaxe 27 - 12 = 15.
            s.fill(i * 100, 80, 0, radius, type);
            // Clearing the shared list makes each tool count only its own breaks.
            broken.clear();
            assertTrue(s.rightClick(player, s.world.getBlockAt(i * 100, 80, 0)).isCancelled());
            assertEquals(limit, broken.size(), (String) tools[i][0]);
            assertEquals(Math.pow(2 * radius + 1, 3) - limit, s.count(type, i * 100, 80, 0, radius));
            assertEquals(tools[i][4] + " broke " + limit + " blocks.", last(player));
        }

        Player player = s.server.getPlayerExact("P0");
        // Clicking stone with the void pickaxe does nothing and is not cancelled; the next click
        // on end stone falls inside the 7s cooldown, so it is cancelled but breaks nothing and the
        // 15 remain.
        assertFalse(s.rightClick(player, s.block(0, 90, 0, Material.STONE)).isCancelled());
        assertTrue(s.rightClick(player, s.world.getBlockAt(0, 80, 0)).isCancelled());
        assertEquals("Ability cooldown: 7s.", last(player));
        assertEquals(15, s.count(Material.END_STONE, 0, 80, 0, 1));
    }

    @Test
    void finalToolsBulkBreakOnceWithoutRecursingAndNotWhileSneaking() throws Exception {
        StandIn s = StandIn.start(dir);
        List<Block> broken = countBreaks(s);
        Player miner = s.join("Miner", 0, item("worldbreaker_pickaxe", 1));
        // A row of 300 diamond ores; one break takes the clicked block plus 256 more, 257 in all,
        // leaving 43, and the extra breaks start no bulk breaks of their own.
        for (int x = 0; x < 300; x++) {
            s.block(x, 100, 0, Material.DIAMOND_ORE);
        }
        assertTrue(miner.breakBlock(s.world.getBlockAt(0, 100, 0)));
        assertEquals(257, broken.size());
        assertEquals(43, IntStream.range(0, 300).filter(x -> s.world.getBlockAt(x, 100, 0).getType() == Material.DIAMOND_ORE).count());

        // A 5x5x5 stone cube loses its radius-1 core of 27 blocks, leaving 98 of 125.
        s.fill(0, 200, 0, 2, Material.STONE);
        miner.breakBlock(s.world.getBlockAt(0, 200, 0));
        assertEquals(98, s.count(Material.STONE, 0, 200, 0, 2));
        assertEquals(0, s.count(Material.STONE, 0, 200, 0, 1));

        Player lumber = s.join("Lumber", 1000, item("planet_eater_axe", 1));
        // A 10-log oak trunk joined by a 5-log spruce branch: all 15 connected logs break, while
        // the detached oak log at x 1010 stays.
        for (int y = 100; y < 110; y++) {
            s.block(1000, y, 0, Material.OAK_LOG);
        }
        for (int x = 1001; x <= 1005; x++) {
            s.block(x, 105, 0, Material.SPRUCE_LOG);
        }
        s.block(1010, 100, 0, Material.OAK_LOG);
        broken.clear();
        lumber.breakBlock(s.world.getBlockAt(1000, 100, 0));
        assertEquals(15, broken.size());
        assertEquals(Material.OAK_LOG, s.world.getBlockAt(1010, 100, 0).getType());

        Player digger = s.join("Digger", 2000, item("reality_spade", 1));
        // A radius-3 dirt cube of 343 blocks loses 81 to one break.
        s.fill(2000, 100, 0, 3, Material.DIRT);
        digger.breakBlock(s.world.getBlockAt(2000, 100, 0));
        assertEquals(343 - 81, s.count(Material.DIRT, 2000, 100, 0, 3));

        // While sneaking, only the clicked block breaks.
        miner.setSneaking(true);
        broken.clear();
        miner.breakBlock(s.world.getBlockAt(290, 100, 0));
        assertEquals(1, broken.size());
    }

    @Test
    void fullInfinityArmourCancelsAllDamageButVoidAndKill() throws Exception {
        StandIn s = StandIn.start(dir);
        Player player = s.join("Steve", 0, null);
        Player partial = s.join("Alex", 0, null);
        wear(player, set("infinity"));
        wear(partial, "infinity_helmet", "infinity_chestplate", "infinity_leggings");
        List<String> results = new ArrayList<>();
        // The full set cancels lava and melee damage and zeroes the amount, but void and kill
        // damage pass through at 10.
        for (DamageCause cause : List.of(DamageCause.LAVA, DamageCause.ENTITY_ATTACK, DamageCause.VOID, DamageCause.KILL)) {
            EntityDamageEvent event = s.call(new EntityDamageEvent(player, cause, 10));
            results.add(event.isCancelled() + " " + event.getDamage());
        }
        assertEquals(List.of("true 0.0", "true 0.0", "false 10.0", "false 10.0"), results);
        // Three pieces are not enough to cancel anything.
        assertFalse(s.call(new EntityDamageEvent(partial, DamageCause.LAVA, 10)).isCancelled());

        // A real zombie hit through the server is also stopped, so health stays at 20.
        player.damage(10, s.mob(EntityType.ZOMBIE, 1, 0));
        assertEquals(20.0, player.getHealth());
    }

    @Test
    void cosmicBladeHitsForAtLeast120AndSometimesHeals() throws Exception {
        StandIn s = StandIn.start(dir);
        Player hero = s.join("Hero", 0, item("cosmic_blade", 1));
        Player plain = s.join("Plain", 0, new ItemStack(Material.NETHERITE_SWORD));
        Player other = s.join("Other", 0, null);
        hero.setHealth(10);
        // Hits repeat until the hero's health changes, at most 60 times; every hit, though given
        // 10, must deal 120. The hero ends at 14, 4 more than the 10 set before.
        for (int hit = 0; hit < 60 && hero.getHealth() == 10; hit++) {
            LivingEntity zombie = s.mob(EntityType.ZOMBIE, 1, 0);
            zombie.damage(10, hero);
            assertEquals(120.0, zombie.getLastDamageCause().getDamage());
        }
        assertEquals(14.0, hero.getHealth());

        // Damage to another player is left alone, 130 stays 130 since it is already over 120, and
        // a plain netherite sword deals the given 10.
        other.damage(10, hero);
        LivingEntity zombie = s.mob(EntityType.ZOMBIE, 1, 0);
        zombie.damage(130, hero);
        assertEquals(130.0, zombie.getLastDamageCause().getDamage());
        zombie = s.mob(EntityType.ZOMBIE, 1, 0);
        zombie.damage(10, plain);
        assertEquals(List.of(10.0, 10.0), List.of(other.getHealth(), zombie.getHealth()));
    }

    @Test
    void cosmicBladeKillsDropHeads() throws Exception {
        StandIn s = StandIn.start(dir);
        Player hero = s.join("Hero", 0, item("cosmic_blade", 1));
        // One mob of each type killed by a 1-damage blade hit; both piglin kinds drop a piglin
        // head and the cow drops none. The last zombie, killed bare-handed, drops nothing.
        for (EntityType type : List.of(EntityType.ZOMBIE, EntityType.SKELETON, EntityType.CREEPER, EntityType.WITHER_SKELETON,
                EntityType.PIGLIN, EntityType.PIGLIN_BRUTE, EntityType.COW)) {
            s.mob(type, 1, 0).damage(1, hero);
        }
        hero.getInventory().setItemInMainHand(null);
        s.mob(EntityType.ZOMBIE, 1, 0).damage(30, hero);
        assertEquals(List.of(Material.ZOMBIE_HEAD, Material.SKELETON_SKULL, Material.CREEPER_HEAD, Material.WITHER_SKELETON_SKULL,
                Material.PIGLIN_HEAD, Material.PIGLIN_HEAD), s.dropped().stream().map(ItemStack::getType).toList());
    }

    @Test
    void bootsCancelOrCutFallDamageInTheListenersOrder() throws Exception {
        StandIn s = StandIn.start(dir);
        Player player = s.join("Steve", 0, null);
        List<String> results = new ArrayList<>();
        // Each armour choice replaces the last, then a 12-point fall is sent: infinity boots and
        // the full void set cancel it, void boots alone and spring boots cut it to 3, infernal
        // boots to 6, and no armour leaves 12.
        for (String[] armour : List.of(new String[] {"infinity_boots"}, set("void"), new String[] {"void_boots"},
                new String[] {"spring_boots"}, new String[] {"infernal_boots"}, new String[0])) {
            wear(player, armour);
            EntityDamageEvent event = s.call(new EntityDamageEvent(player, DamageCause.FALL, 12));
            results.add(event.isCancelled() ? "cancelled" : "" + event.getDamage());
        }
        assertEquals(List.of("cancelled", "cancelled", "3.0", "3.0", "6.0", "12.0"), results);
    }

    @Test
    void armourEffectsComeEvery40Ticks() throws Exception {
        StandIn s = StandIn.start(dir);
        Player basic = s.join("Basic", 0, null);
        wear(basic, "miners_helmet", "reinforced_vest", "spring_boots");
        Player infernal = s.join("Infernal", 0, null);
        wear(infernal, set("infernal"));
        Player voidSet = s.join("Void", 0, null);
        wear(voidSet, set("void"));
        Player echo = s.join("Echo", 0, null);
        wear(echo, set("echo"));
        echo.setSneaking(true);
        Player infinity = s.join("Infinity", 0, null);
        wear(infinity, set("infinity"));
        Player mixed = s.join("Mixed", 0, null);
        wear(mixed, "void_chestplate", "infinity_boots");

        // Nothing is applied during the first 39 ticks; the effects land on the 40th.
        s.tick(39);
        assertNull(effect(basic, PotionEffectType.NIGHT_VISION));
        s.tick(1);
        assertEquals(List.of("0/220", "0/100", "1/100"), List.of(effect(basic, PotionEffectType.NIGHT_VISION),
                effect(basic, PotionEffectType.RESISTANCE), effect(basic, PotionEffectType.SPEED)));
        assertEquals(List.of("0/220", "0/220", "0/100", "0/100", "0/100"), List.of(effect(infernal, PotionEffectType.NIGHT_VISION),
                effect(infernal, PotionEffectType.FIRE_RESISTANCE), effect(infernal, PotionEffectType.RESISTANCE),
                effect(infernal, PotionEffectType.SPEED), effect(infernal, PotionEffectType.STRENGTH)));
        assertEquals(List.of("0/100", "1/100", "0/100"), List.of(effect(voidSet, PotionEffectType.SLOW_FALLING),
                effect(voidSet, PotionEffectType.SPEED), effect(voidSet, PotionEffectType.JUMP_BOOST)));
        assertEquals(List.of("0/100", "0/100", "0/100"), List.of(effect(echo, PotionEffectType.INVISIBILITY),
                effect(echo, PotionEffectType.HASTE), effect(echo, PotionEffectType.RESISTANCE)));
        assertEquals(List.of("4/220", "3/220", "3/220", "2/220", "1/220", "1/220", "0/220", "0/220"),
                List.of(effect(infinity, PotionEffectType.RESISTANCE), effect(infinity, PotionEffectType.SPEED), effect(infinity, PotionEffectType.HASTE),
                        effect(infinity, PotionEffectType.STRENGTH), effect(infinity, PotionEffectType.REGENERATION),
                        effect(infinity, PotionEffectType.JUMP_BOOST), effect(infinity, PotionEffectType.WATER_BREATHING),
                        effect(infinity, PotionEffectType.SATURATION)));
        // A void chestplate alone gives no slow falling, while infinity boots alone still give
        // jump boost.
        assertNull(effect(mixed, PotionEffectType.SLOW_FALLING));
        assertEquals("1/220", effect(mixed, PotionEffectType.JUMP_BOOST));

        // With the armour removed the effects are no longer refreshed, so after 240 more ticks the
        // 220-tick resistance has run out.
        wear(infinity);
        s.tick(240);
        assertNull(effect(infinity, PotionEffectType.RESISTANCE));
    }

    @Test
    void quittingDropsThePlayersCooldowns() throws Exception {
        StandIn s = StandIn.start(dir);
        LivingEntity zombie = s.mob(EntityType.ZOMBIE, 2, 0);
        Player player = s.join("Steve", 0, item("void_blade", 1));
        // The second click is inside the void blade's cooldown; after quitting and rejoining the
        // cooldown is gone and a second burst lands, taking the zombie from 13 to 6.
        s.rightClick(player, null);
        s.rightClick(player, null);
        assertEquals("Ability cooldown: 18s.", last(player));

        s.server.quit(player);
        player = s.join("Steve", 0, item("void_blade", 1));
        s.rightClick(player, null);
        assertEquals("Void burst released.", last(player));
        assertEquals(6.0, zombie.getHealth());
    }
}
