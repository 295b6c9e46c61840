/*
 * Builds the addon's Slimefun content. createStacks describes how each item looks, under a
 * lowercase local id. The register methods turn those stacks into SlimefunItems with recipes in
 * stock Slimefun machines, and registerResearch groups the registered items into researches.
 * registerAll fixes the call order, because recipes look up earlier items by id and researches
 * read only the map of items that registered. Each registration also rewrites the target machine's
 * recipe list so that one entry per output remains, and keeps a copy of the recipe in
 * registeredRecipes. The public methods use that map to match inventories, build stacks by id and
 * report per-machine recipe counts.
 */
package dev.evdaza.slimefun;

import io.github.thebusybiscuit.slimefun4.api.items.ItemGroup;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack;
import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;
import io.github.thebusybiscuit.slimefun4.api.researches.Research;
import io.github.thebusybiscuit.slimefun4.core.multiblocks.MultiBlockMachine;
import io.github.thebusybiscuit.slimefun4.implementation.items.altar.AltarRecipe;
import io.github.thebusybiscuit.slimefun4.implementation.items.altar.AncientAltar;
import io.github.thebusybiscuit.slimefun4.utils.SlimefunUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Defines, registers and researches every Evdaza Slimefun item, keeps each recipe in its
 * Slimefun machine exactly once, and matches inventories against those recipes.
 */
public final class EvdazaItems {

  /**
   * Supplies the logger and the namespace for keys, and is passed as the owner to each item and
   * research registration.
   */
  private final EvdazaSlimefunAddon addon;

  /**
   * Filled by createStacks in declaration order and keyed by local id such as "void_dust". simple
   * reads it, and localId uses it to tell whether an "evdaza_" prefix is part of the id itself.
   */
  private final Map<String, SlimefunItemStack> stacks = new LinkedHashMap<>();

  /**
   * Only items whose registration succeeded in simple are stored here. A failed item is therefore
   * absent from research groups and from item() lookups by later recipes.
   */
  private final Map<String, SlimefunItem> items = new LinkedHashMap<>();

  /**
   * Holds one entry per registered item, keyed by local id. LinkedHashMap keeps registration
   * order, which is the order getMatchingRecipe tries recipes in, so the first registered recipe
   * that matches wins.
   */
  private final Map<String, RegisteredRecipe> registeredRecipes = new LinkedHashMap<>();

  /**
   * Null until createGroup runs, and simple passes it to every SlimefunItem, so createGroup must
   * come first.
   */
  private ItemGroup allItems;

  /**
   * Only stores the addon. Nothing is created or registered until registerAll runs.
   */
  public EvdazaItems(EvdazaSlimefunAddon addon) {
    this.addon = addon;
  }

  /**
   * The order matters. The group and stacks must exist before any simple call. Components come
   * before gear because gear recipes reference component items through item(). Research comes last
   * because it only collects ids that are present in items.
   */
  public void registerAll() {
    createGroup();

    createStacks();

    registerComponents();

    registerGear();

    registerApexGear();

    registerResearch();

    // Reports the size of items, which leaves out any item whose registration failed and was
    // logged.
    addon
      .getLogger()
      .info("Registered " + items.size() + " Evdaza Slimefun items.");
  }

  /**
   * Takes the local id, so "void_dust" matches an item whose Slimefun id is "EVDAZA_VOID_DUST".
   * Null or air stacks never match.
   */
  public boolean is(ItemStack stack, String id) {
    if (stack == null || stack.getType().isAir()) {
      return false;
    }

    // Compares Slimefun ids only, so amount, name and lore do not matter. The id is prefixed but
    // not passed through localId as in createItem, so it must be given without the EVDAZA_ prefix.
    return SlimefunItem
      .getOptionalByItem(stack)
      .map(SlimefunItem::getId)
      .map(found -> found.equals(slimefunId(id)))
      .orElse(false);
  }

  private void createGroup() {
    // The trailing 1 is the tier argument of Slimefun's ItemGroup constructor.
    allItems =
    new ItemGroup(
      key("all_items"),
      icon(Material.NETHER_STAR, "&5Evdaza Endgame Items"),
      1
    );
  }

  /**
   * Only builds display stacks; nothing is registered with Slimefun here. An id added here but
   * never passed to simple gets a stack but no item, yet it still appears in getItemIds.
   */
  private void createStacks() {
    // Each call takes the local id, the base material, a name with '&' color codes and any number
    // of lore lines. applyMeta later appends the addon tag line after those lines.
    add(
      "void_dust",
      Material.PURPLE_DYE,
      "&dVoid Dust",
      "&7End energy ground into a crafting powder.",
      "&6Evdaza custom component.",
      "&8Not a vanilla Ender Pearl.",
      "&8Made in the Slimefun Ore Crusher."
    );

    add(
      "ancient_dust",
      Material.BLACK_DYE,
      "&8Ancient Dust",
      "&7Netherite-rich powder for endgame alloys.",
      "&6Evdaza custom component.",
      "&8Not vanilla Netherite Scrap.",
      "&8Made in the Slimefun Ore Crusher."
    );

    add(
      "echo_dust",
      Material.GLOW_INK_SAC,
      "&3Echo Dust",
      "&7Sculk resonance powder for advanced gear.",
      "&6Evdaza custom component.",
      "&8Not a vanilla Echo Shard.",
      "&8Made in the Slimefun Ore Crusher."
    );

    add(
      "resonant_alloy",
      Material.NETHERITE_INGOT,
      "&bResonant Alloy",
      "&7Stable alloy made from Nether, End, and Echo materials.",
      "&8Made in the Slimefun Smeltery."
    );

    add(
      "void_core",
      Material.END_CRYSTAL,
      "&dVoid Core",
      "&7A compact End crystal control core.",
      "&8Made in the Slimefun Magic Workbench."
    );

    add(
      "infernal_core",
      Material.BLAZE_POWDER,
      "&cInfernal Core",
      "&7A Nether heat core for endgame recipes.",
      "&8Made in the Slimefun Smeltery."
    );

    add(
      "echo_core",
      Material.SCULK_CATALYST,
      "&3Echo Core",
      "&7A sculk core tuned for survival gear.",
      "&8Made in the Slimefun Magic Workbench."
    );

    add(
      "gravity_core",
      Material.HEAVY_CORE,
      "&9Gravity Core",
      "&7Trial chamber gravity core for tools and weapons.",
      "&8Made in the Slimefun Ancient Altar."
    );

    add(
      "shulker_plate",
      Material.PURPUR_SLAB,
      "&dShulker Plate",
      "&7Light endgame plate made from shulker shells.",
      "&6Evdaza custom component.",
      "&8Not a vanilla Shulker Shell.",
      "&8Made in the Slimefun Compressor."
    );

    add(
      "ancient_plate",
      Material.HEAVY_WEIGHTED_PRESSURE_PLATE,
      "&8Ancient Plate",
      "&7Compressed ancient debris plating.",
      "&6Evdaza custom component.",
      "&8Not vanilla Netherite Scrap.",
      "&8Made in the Slimefun Compressor."
    );

    add(
      "ender_alloy",
      Material.ENDER_EYE,
      "&dEnder Alloy",
      "&7End-tuned alloy used for movement gear.",
      "&8Made in the Slimefun Smeltery."
    );

    add(
      "nether_forge_plate",
      Material.NETHER_BRICK,
      "&cNether Forge Plate",
      "&7Heatproof plate for endgame recipes.",
      "&6Evdaza custom component."
    );

    // Several stacks share a base material: steel_ingot, resonant_alloy and infinity_ingot all use
    // NETHERITE_INGOT. The matching code in this class tells them apart by Slimefun id, not by
    // material.
    add(
      "steel_ingot",
      Material.NETHERITE_INGOT,
      "&8Resonant Steel Ingot",
      "&7Endgame steel alloy for gear."
    );

    add(
      "steel_plate",
      Material.IRON_TRAPDOOR,
      "&8Resonant Steel Plate",
      "&7Heavy endgame plate for frames and armor.",
      "&6Evdaza custom component.",
      "&8Made in the Slimefun Compressor."
    );

    add(
      "copper_wire",
      Material.COPPER_INGOT,
      "&6Ender Copper Wire",
      "&7Copper wire infused with End materials."
    );

    add(
      "gold_wire",
      Material.GOLD_INGOT,
      "&6Echo Gold Wire",
      "&7Gold wire tuned with Echo resonance."
    );

    add(
      "copper_coil",
      Material.COPPER_INGOT,
      "&6Void Copper Coil",
      "&7High-tier coil for endgame systems."
    );

    add(
      "silicon",
      Material.PRISMARINE_CRYSTALS,
      "&bVoid Silicon",
      "&7End-processed silicon used in advanced circuits.",
      "&6Evdaza custom component.",
      "&8Not vanilla Quartz.",
      "&8Made in the Slimefun Ore Crusher."
    );

    add(
      "basic_circuit",
      Material.REPEATER,
      "&bResonant Circuit",
      "&7Controls endgame items."
    );

    add(
      "advanced_circuit",
      Material.COMPARATOR,
      "&dApex Circuit",
      "&7Controls the strongest Evdaza items."
    );

    add(
      "iron_gear",
      Material.IRON_NUGGET,
      "&9Gravity Gear",
      "&7Trial-tuned gear for motors and tools."
    );

    add(
      "electric_motor",
      Material.PISTON,
      "&bGravity Motor",
      "&7Compact motor powered by a Gravity Core."
    );

    add(
      "machine_casing",
      Material.SMOKER,
      "&8Ancient Casing",
      "&7Heavy endgame crafting shell."
    );

    add(
      "reinforced_casing",
      Material.BLAST_FURNACE,
      "&8Void Reinforced Casing",
      "&7Endgame shell for advanced components."
    );

    add(
      "kinetic_core",
      Material.REDSTONE,
      "&cApex Power Core",
      "&7The heart of endgame Evdaza items."
    );

    add(
      "dragon_matrix",
      Material.DRAGON_BREATH,
      "&5Dragon Matrix",
      "&7A boss-tier matrix for final gear.",
      "&8Made in the Slimefun Ancient Altar."
    );

    add(
      "apex_catalyst",
      Material.NETHER_STAR,
      "&5Apex Catalyst",
      "&7Avaritia-style catalyst for final recipes.",
      "&8Made in the Slimefun Ancient Altar."
    );

    add(
      "evdaza_singularity",
      Material.BEACON,
      "&5Evdaza Singularity",
      "&7A massive resource sink compressed into one core.",
      "&8Made in the Slimefun Compressor."
    );

    add(
      "infinity_ingot",
      Material.NETHERITE_INGOT,
      "&5Infinity Ingot",
      "&7OP Avaritia-style ingot.",
      "&7Used for final Evdaza gear."
    );

    add(
      "infinity_matrix",
      Material.END_CRYSTAL,
      "&5Infinity Matrix",
      "&7A final crafting matrix for cosmic items."
    );

    // Plain add gives gear only the base meta. Only the addFinal variants further down add high
    // enchantment levels.
    add(
      "miners_helmet",
      Material.NETHERITE_HELMET,
      "&bVoid Miner's Helmet",
      "&7Night Vision while worn."
    );

    add(
      "spring_boots",
      Material.NETHERITE_BOOTS,
      "&aGravity Spring Boots",
      "&7Speed and reduced fall damage."
    );

    add(
      "reinforced_vest",
      Material.NETHERITE_CHESTPLATE,
      "&8Echo Reinforced Vest",
      "&7Resistance while worn."
    );

    add(
      "infernal_helmet",
      Material.NETHERITE_HELMET,
      "&cInfernal Helmet",
      "&7Nether set helmet."
    );

    add(
      "infernal_chestplate",
      Material.NETHERITE_CHESTPLATE,
      "&cInfernal Chestplate",
      "&7Nether set chestplate."
    );

    add(
      "infernal_leggings",
      Material.NETHERITE_LEGGINGS,
      "&cInfernal Leggings",
      "&7Nether set leggings."
    );

    add(
      "infernal_boots",
      Material.NETHERITE_BOOTS,
      "&cInfernal Boots",
      "&7Nether set boots."
    );

    add(
      "void_helmet",
      Material.NETHERITE_HELMET,
      "&dVoid Helmet",
      "&7End set helmet."
    );

    add(
      "void_chestplate",
      Material.NETHERITE_CHESTPLATE,
      "&dVoid Chestplate",
      "&7End set chestplate."
    );

    add(
      "void_leggings",
      Material.NETHERITE_LEGGINGS,
      "&dVoid Leggings",
      "&7End set leggings."
    );

    add(
      "void_boots",
      Material.NETHERITE_BOOTS,
      "&dVoid Boots",
      "&7End set boots."
    );

    add(
      "echo_helmet",
      Material.CHAINMAIL_HELMET,
      "&3Echo Helmet",
      "&7Echo set helmet."
    );

    add(
      "echo_chestplate",
      Material.CHAINMAIL_CHESTPLATE,
      "&3Echo Chestplate",
      "&7Echo set chestplate."
    );

    add(
      "echo_leggings",
      Material.CHAINMAIL_LEGGINGS,
      "&3Echo Leggings",
      "&7Echo set leggings."
    );

    add(
      "echo_boots",
      Material.CHAINMAIL_BOOTS,
      "&3Echo Boots",
      "&7Echo set boots."
    );

    add(
      "void_blade",
      Material.NETHERITE_SWORD,
      "&dVoid Blade",
      "&7Right click to tear nearby mobs with void energy."
    );

    add(
      "infernal_halberd",
      Material.NETHERITE_SWORD,
      "&cInfernal Halberd",
      "&7Right click to burn nearby mobs."
    );

    add(
      "echo_scythe",
      Material.NETHERITE_HOE,
      "&3Echo Scythe",
      "&7Right click to release an echo wave."
    );

    add(
      "gravity_mace",
      Material.MACE,
      "&9Gravity Mace",
      "&7Right click to slam mobs away."
    );

    add(
      "copper_shock_sword",
      Material.NETHERITE_SWORD,
      "&eVoid Shock Sword",
      "&7Right click to release an electric burst."
    );

    add(
      "steel_hammer",
      Material.MACE,
      "&8Gravity Steel Hammer",
      "&7Right click to knock mobs back."
    );

    add(
      "void_pickaxe",
      Material.NETHERITE_PICKAXE,
      "&dVoid Pickaxe",
      "&7Right click End blocks to vein mine a small cluster."
    );

    add(
      "infernal_pickaxe",
      Material.NETHERITE_PICKAXE,
      "&cInfernal Pickaxe",
      "&7Right click rare Nether blocks for a smelting burst."
    );

    add(
      "echo_axe",
      Material.NETHERITE_AXE,
      "&3Echo Axe",
      "&7Right click logs to cut a small connected cluster."
    );

    add(
      "shulker_spade",
      Material.NETHERITE_SHOVEL,
      "&dShulker Spade",
      "&7Right click loose blocks to dig a small area."
    );

    add(
      "energy_bar",
      Material.COOKIE,
      "&aResonant Energy Bar",
      "&7Endgame food with Speed and Haste."
    );

    add(
      "hearty_stew",
      Material.MUSHROOM_STEW,
      "&6Ancient Hearty Stew",
      "&7Endgame food with Regeneration and Saturation."
    );

    add(
      "glow_berry_mix",
      Material.GLOW_BERRIES,
      "&dVoid Glow Berry Mix",
      "&7Endgame food with Night Vision and a small heal."
    );

    // addFinalArmor handles the id, name and lore the same way as add. It also writes high
    // enchantment levels and an enchant list into the meta, and which extras apply depends on the
    // material passed.
    addFinalArmor(
      "infinity_helmet",
      Material.NETHERITE_HELMET,
      "&5Infinity Helmet",
      "&7OP final helmet.",
      "&7Combines Slimefun armor upgrades.",
      "&7Full set ignores almost all damage."
    );

    addFinalArmor(
      "infinity_chestplate",
      Material.NETHERITE_CHESTPLATE,
      "&5Infinity Chestplate",
      "&7OP final chestplate.",
      "&7Combines Slimefun armor upgrades.",
      "&7Full set ignores almost all damage."
    );

    addFinalArmor(
      "infinity_leggings",
      Material.NETHERITE_LEGGINGS,
      "&5Infinity Leggings",
      "&7OP final leggings.",
      "&7Combines Slimefun armor upgrades.",
      "&7Full set ignores almost all damage."
    );

    // The boots lore has four lines, so after applyMeta the tag sits at index 4. appendLore then
    // inserts its eight enchant lines at indices 4 to 11, and the tag ends at index 12.
    addFinalArmor(
      "infinity_boots",
      Material.NETHERITE_BOOTS,
      "&5Infinity Boots",
      "&7OP final boots.",
      "&7Combines Slimefun armor upgrades.",
      "&7Full set ignores almost all damage.",
      "&8No Slow Falling."
    );

    // addFinalSword and addFinalTool below follow the same pattern, using weapon or tool
    // enchantments.
    addFinalSword(
      "cosmic_blade",
      Material.NETHERITE_SWORD,
      "&5Cosmic Blade",
      "&7Avaritia-style OP sword.",
      "&7Combines Slimefun vampire and beheading abilities.",
      "&7Right click releases a cosmic burst."
    );

    addFinalTool(
      "worldbreaker_pickaxe",
      Material.NETHERITE_PICKAXE,
      "&5Worldbreaker Pickaxe",
      "&7Avaritia-style OP pickaxe.",
      "&7Combines Slimefun vein, explosive, and seeker tools.",
      "&7Right click mines a massive cluster."
    );

    addFinalTool(
      "planet_eater_axe",
      Material.NETHERITE_AXE,
      "&5Planet Eater Axe",
      "&7Avaritia-style OP axe.",
      "&7Combines Slimefun lumber and seismic abilities.",
      "&7Right click eats a massive log cluster."
    );

    addFinalTool(
      "reality_spade",
      Material.NETHERITE_SHOVEL,
      "&5Reality Spade",
      "&7Avaritia-style OP shovel.",
      "&7Combines Slimefun explosive shovel power.",
      "&7Right click digs a massive loose-block cluster."
    );

    // Back to plain add, so this food gets only the base meta, without the large enchantments.
    add(
      "cosmic_feast",
      Material.GOLDEN_CARROT,
      "&5Cosmic Feast",
      "&7OP food with long buffs and full heal."
    );
  }

  /**
   * Every input resolved with item() must already be in items or known to Slimefun, so these calls
   * follow the dependency chain. Dusts come first, then the ingots and plates built from them,
   * then wires, circuits and cores, and the altar items last.
   */
  private void registerComponents() {
    // input() gives a one-slot recipe, the form used here for Ore Crusher and Compressor entries.
    // v(END_STONE, 16) asks for a stack of 16 in that slot.
    simple(
      "void_dust",
      RecipeType.ORE_CRUSHER,
      input(v(Material.END_STONE, 16))
    );

    simple(
      "ancient_dust",
      RecipeType.ORE_CRUSHER,
      input(v(Material.ANCIENT_DEBRIS))
    );

    simple(
      "echo_dust",
      RecipeType.ORE_CRUSHER,
      input(v(Material.ECHO_SHARD))
    );

    simple("silicon", RecipeType.ORE_CRUSHER, input(v(Material.QUARTZ, 16)));

    simple(
      "shulker_plate",
      RecipeType.COMPRESSOR,
      input(v(Material.SHULKER_SHELL, 4))
    );

    // item("ancient_dust", 4) clones the registered Ancient Dust stack and sets its amount to 4.
    // matchesRecipeSlot then needs at least 4 of that Slimefun item in the slot.
    simple(
      "ancient_plate",
      RecipeType.COMPRESSOR,
      input(item("ancient_dust", 4))
    );

    simple(
      "evdaza_singularity",
      RecipeType.COMPRESSOR,
      input(v(Material.NETHERITE_BLOCK, 16))
    );

    // Slot order matters, since both sameRecipe and matchesInventoryRecipe compare the recipe with
    // the machine entry or inventory index by index.
    simple(
      "steel_ingot",
      RecipeType.SMELTERY,
      recipe(
        v(Material.IRON_BLOCK),
        item("ancient_dust"),
        v(Material.IRON_BLOCK),
        item("void_dust"),
        v(Material.NETHERITE_SCRAP),
        item("void_dust"),
        v(Material.IRON_BLOCK),
        item("echo_dust"),
        v(Material.IRON_BLOCK)
      )
    );

    // Needs steel_ingot and ancient_plate, which are both registered above. Moving this call
    // before them makes item() throw.
    simple(
      "resonant_alloy",
      RecipeType.SMELTERY,
      recipe(
        item("steel_ingot"),
        item("void_dust"),
        item("steel_ingot"),
        item("ancient_plate"),
        v(Material.NETHERITE_INGOT),
        item("ancient_plate"),
        item("steel_ingot"),
        item("echo_dust"),
        item("steel_ingot")
      )
    );

    simple(
      "steel_plate",
      RecipeType.COMPRESSOR,
      input(item("resonant_alloy", 4))
    );

    simple(
      "ender_alloy",
      RecipeType.SMELTERY,
      recipe(
        item("void_dust"),
        v(Material.ENDER_EYE),
        item("void_dust"),
        item("resonant_alloy"),
        v(Material.ENDER_PEARL),
        item("resonant_alloy"),
        item("void_dust"),
        v(Material.ENDER_EYE),
        item("void_dust")
      )
    );

    simple(
      "infernal_core",
      RecipeType.SMELTERY,
      recipe(
        v(Material.BLAZE_ROD),
        item("ancient_dust"),
        v(Material.BLAZE_ROD),
        item("ancient_plate"),
        v(Material.MAGMA_BLOCK),
        item("steel_plate"),
        v(Material.BLAZE_ROD),
        item("ancient_dust"),
        v(Material.BLAZE_ROD)
      )
    );

    // Null entries stay empty slots. matchesRecipeSlot then requires the matching inventory slot
    // to be null or air too.
    simple(
      "copper_wire",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        null,
        v(Material.COPPER_INGOT),
        null,
        null,
        item("void_dust"),
        null,
        null,
        v(Material.COPPER_INGOT),
        null
      )
    );

    simple(
      "gold_wire",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        null,
        v(Material.GOLD_INGOT),
        null,
        null,
        item("echo_dust"),
        null,
        null,
        v(Material.GOLD_INGOT),
        null
      )
    );

    simple(
      "nether_forge_plate",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        v(Material.CRYING_OBSIDIAN),
        item("ancient_plate"),
        v(Material.CRYING_OBSIDIAN),
        item("infernal_core"),
        item("steel_plate"),
        item("infernal_core"),
        v(Material.CRYING_OBSIDIAN),
        item("ancient_plate"),
        v(Material.CRYING_OBSIDIAN)
      )
    );

    simple(
      "basic_circuit",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("gold_wire"),
        item("silicon"),
        item("gold_wire"),
        item("copper_wire"),
        v(Material.ECHO_SHARD),
        item("copper_wire"),
        item("gold_wire"),
        item("silicon"),
        item("gold_wire")
      )
    );

    simple(
      "copper_coil",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("copper_wire"),
        item("void_dust"),
        item("copper_wire"),
        item("gold_wire"),
        v(Material.REDSTONE_BLOCK),
        item("gold_wire"),
        item("copper_wire"),
        item("void_dust"),
        item("copper_wire")
      )
    );

    simple(
      "void_core",
      RecipeType.MAGIC_WORKBENCH,
      recipe(
        item("void_dust"),
        v(Material.END_CRYSTAL),
        item("void_dust"),
        item("ender_alloy"),
        item("basic_circuit"),
        item("ender_alloy"),
        item("void_dust"),
        v(Material.ENDER_EYE),
        item("void_dust")
      )
    );

    simple(
      "echo_core",
      RecipeType.MAGIC_WORKBENCH,
      recipe(
        item("echo_dust"),
        v(Material.SCULK_CATALYST),
        item("echo_dust"),
        item("gold_wire"),
        item("basic_circuit"),
        item("gold_wire"),
        item("echo_dust"),
        v(Material.ECHO_SHARD),
        item("echo_dust")
      )
    );

    // ANCIENT_ALTAR recipes go into the altar's own list of recipe objects, not a multiblock's
    // alternating list. The remove and check helpers branch on this type.
    simple(
      "gravity_core",
      RecipeType.ANCIENT_ALTAR,
      recipe(
        item("resonant_alloy"),
        v(Material.OMINOUS_TRIAL_KEY),
        item("resonant_alloy"),
        item("shulker_plate"),
        v(Material.HEAVY_CORE),
        item("shulker_plate"),
        item("basic_circuit"),
        v(Material.WIND_CHARGE, 16),
        item("basic_circuit")
      )
    );

    // Uses all four cores, so echo_core, void_core, infernal_core and gravity_core must all have
    // registered above.
    simple(
      "advanced_circuit",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("basic_circuit"),
        item("echo_core"),
        item("basic_circuit"),
        item("void_core"),
        v(Material.NETHER_STAR),
        item("infernal_core"),
        item("basic_circuit"),
        item("gravity_core"),
        item("basic_circuit")
      )
    );

    simple(
      "iron_gear",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        null,
        v(Material.IRON_BLOCK),
        null,
        v(Material.IRON_BLOCK),
        item("gravity_core"),
        v(Material.IRON_BLOCK),
        null,
        v(Material.IRON_BLOCK),
        null
      )
    );

    simple(
      "electric_motor",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("copper_coil"),
        item("iron_gear"),
        item("copper_coil"),
        item("basic_circuit"),
        v(Material.PISTON),
        item("basic_circuit"),
        item("copper_coil"),
        item("gravity_core"),
        item("copper_coil")
      )
    );

    simple(
      "machine_casing",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        v(Material.OBSIDIAN),
        v(Material.NETHERITE_SCRAP),
        v(Material.OBSIDIAN),
        v(Material.ECHO_SHARD),
        v(Material.DROPPER),
        v(Material.ECHO_SHARD),
        v(Material.OBSIDIAN),
        v(Material.NETHERITE_SCRAP),
        v(Material.OBSIDIAN)
      )
    );

    simple(
      "reinforced_casing",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("steel_plate"),
        item("void_core"),
        item("steel_plate"),
        item("nether_forge_plate"),
        item("machine_casing"),
        item("nether_forge_plate"),
        item("steel_plate"),
        item("infernal_core"),
        item("steel_plate")
      )
    );

    simple(
      "kinetic_core",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("copper_coil"),
        item("advanced_circuit"),
        item("copper_coil"),
        item("electric_motor"),
        v(Material.NETHER_STAR),
        item("electric_motor"),
        item("copper_coil"),
        item("gravity_core"),
        item("copper_coil")
      )
    );

    // Depends on gravity_core, which is made in the altar, and on the other cores. Every later
    // call in this method builds on dragon_matrix.
    simple(
      "dragon_matrix",
      RecipeType.ANCIENT_ALTAR,
      recipe(
        item("void_core"),
        v(Material.DRAGON_BREATH, 8),
        item("void_core"),
        item("infernal_core"),
        v(Material.DRAGON_HEAD),
        item("echo_core"),
        item("gravity_core"),
        v(Material.END_CRYSTAL),
        item("gravity_core")
      )
    );

    simple(
      "apex_catalyst",
      RecipeType.ANCIENT_ALTAR,
      recipe(
        item("dragon_matrix"),
        v(Material.NETHER_STAR),
        item("void_core"),
        item("echo_core"),
        item("evdaza_singularity"),
        item("infernal_core"),
        item("gravity_core"),
        v(Material.END_CRYSTAL),
        item("advanced_circuit")
      )
    );

    simple(
      "infinity_ingot",
      RecipeType.ANCIENT_ALTAR,
      recipe(
        item("apex_catalyst"),
        v(Material.NETHERITE_BLOCK),
        item("dragon_matrix"),
        v(Material.NETHER_STAR),
        item("evdaza_singularity"),
        v(Material.NETHER_STAR),
        item("void_core"),
        v(Material.NETHERITE_BLOCK),
        item("infernal_core")
      )
    );

    // infinity_ingot must have registered in the previous call. If it failed, this item() lookup
    // throws unless Slimefun already knows the prefixed id.
    simple(
      "infinity_matrix",
      RecipeType.ANCIENT_ALTAR,
      recipe(
        item("infinity_ingot"),
        item("dragon_matrix"),
        item("infinity_ingot"),
        item("advanced_circuit"),
        v(Material.DRAGON_EGG),
        item("advanced_circuit"),
        item("infinity_ingot"),
        item("apex_catalyst"),
        item("infinity_ingot")
      )
    );
  }

  /**
   * Depends on items from registerComponents, including advanced_circuit and apex_catalyst, which
   * the armor sets and most weapons and tools use.
   */
  private void registerGear() {
    // The vanilla helmet in the center has no Slimefun id, so matchesRecipeSlot compares it with
    // Slimefun's similarity check instead of by id.
    simple(
      "miners_helmet",
      RecipeType.ARMOR_FORGE,
      recipe(
        item("void_dust"),
        item("shulker_plate"),
        item("void_dust"),
        item("basic_circuit"),
        v(Material.NETHERITE_HELMET),
        item("basic_circuit"),
        item("ender_alloy"),
        v(Material.ECHO_SHARD),
        item("ender_alloy")
      )
    );

    simple(
      "spring_boots",
      RecipeType.ARMOR_FORGE,
      recipe(
        item("gravity_core"),
        item("ender_alloy"),
        item("gravity_core"),
        item("iron_gear"),
        v(Material.NETHERITE_BOOTS),
        item("iron_gear"),
        item("shulker_plate"),
        v(Material.FEATHER),
        item("shulker_plate")
      )
    );

    simple(
      "reinforced_vest",
      RecipeType.ARMOR_FORGE,
      recipe(
        item("steel_plate"),
        item("echo_core"),
        item("steel_plate"),
        item("ancient_plate"),
        v(Material.NETHERITE_CHESTPLATE),
        item("ancient_plate"),
        item("steel_plate"),
        item("basic_circuit"),
        item("steel_plate")
      )
    );

    // The core and plate stacks are built once here and reused for all four pieces. recipe()
    // clones them per slot, so the recipes do not share ItemStack instances.
    armorSet(
      "infernal",
      Material.NETHERITE_HELMET,
      Material.NETHERITE_CHESTPLATE,
      Material.NETHERITE_LEGGINGS,
      Material.NETHERITE_BOOTS,
      item("infernal_core"),
      item("nether_forge_plate")
    );

    armorSet(
      "void",
      Material.NETHERITE_HELMET,
      Material.NETHERITE_CHESTPLATE,
      Material.NETHERITE_LEGGINGS,
      Material.NETHERITE_BOOTS,
      item("void_core"),
      item("shulker_plate")
    );

    armorSet(
      "echo",
      Material.CHAINMAIL_HELMET,
      Material.CHAINMAIL_CHESTPLATE,
      Material.CHAINMAIL_LEGGINGS,
      Material.CHAINMAIL_BOOTS,
      item("echo_core"),
      item("ancient_plate")
    );

    // The vanilla weapon sits in the center slot. The other slots hold Slimefun items, which are
    // matched by id and a minimum amount.
    simple(
      "void_blade",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("void_core"),
        item("dragon_matrix"),
        item("void_core"),
        item("ender_alloy"),
        v(Material.NETHERITE_SWORD),
        item("ender_alloy"),
        item("advanced_circuit"),
        item("apex_catalyst"),
        item("advanced_circuit")
      )
    );

    simple(
      "infernal_halberd",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("infernal_core"),
        item("dragon_matrix"),
        item("infernal_core"),
        item("nether_forge_plate"),
        v(Material.NETHERITE_SWORD),
        item("nether_forge_plate"),
        item("advanced_circuit"),
        item("apex_catalyst"),
        item("advanced_circuit")
      )
    );

    simple(
      "echo_scythe",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("echo_core"),
        item("dragon_matrix"),
        item("echo_core"),
        item("ancient_plate"),
        v(Material.NETHERITE_HOE),
        item("ancient_plate"),
        item("advanced_circuit"),
        item("apex_catalyst"),
        item("advanced_circuit")
      )
    );

    simple(
      "gravity_mace",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("gravity_core"),
        item("dragon_matrix"),
        item("gravity_core"),
        item("steel_plate"),
        v(Material.MACE),
        item("steel_plate"),
        item("advanced_circuit"),
        item("apex_catalyst"),
        item("advanced_circuit")
      )
    );

    simple(
      "copper_shock_sword",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("copper_coil"),
        item("void_core"),
        item("copper_coil"),
        item("gold_wire"),
        v(Material.NETHERITE_SWORD),
        item("gold_wire"),
        item("basic_circuit"),
        item("resonant_alloy"),
        item("basic_circuit")
      )
    );

    simple(
      "steel_hammer",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("gravity_core"),
        item("steel_plate"),
        item("gravity_core"),
        item("iron_gear"),
        v(Material.MACE),
        item("iron_gear"),
        item("basic_circuit"),
        item("resonant_alloy"),
        item("basic_circuit")
      )
    );

    simple(
      "void_pickaxe",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("void_core"),
        item("dragon_matrix"),
        item("void_core"),
        item("ender_alloy"),
        v(Material.NETHERITE_PICKAXE),
        item("ender_alloy"),
        item("advanced_circuit"),
        item("apex_catalyst"),
        item("advanced_circuit")
      )
    );

    simple(
      "infernal_pickaxe",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("infernal_core"),
        item("dragon_matrix"),
        item("infernal_core"),
        item("nether_forge_plate"),
        v(Material.NETHERITE_PICKAXE),
        item("nether_forge_plate"),
        item("advanced_circuit"),
        item("apex_catalyst"),
        item("advanced_circuit")
      )
    );

    simple(
      "echo_axe",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("echo_core"),
        item("dragon_matrix"),
        item("echo_core"),
        item("ancient_plate"),
        v(Material.NETHERITE_AXE),
        item("ancient_plate"),
        item("advanced_circuit"),
        item("apex_catalyst"),
        item("advanced_circuit")
      )
    );

    simple(
      "shulker_spade",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("void_core"),
        item("shulker_plate"),
        item("void_core"),
        item("ender_alloy"),
        v(Material.NETHERITE_SHOVEL),
        item("ender_alloy"),
        item("advanced_circuit"),
        item("apex_catalyst"),
        item("advanced_circuit")
      )
    );

    // Food recipes go through the same table and the same matching rules as the tools.
    simple(
      "energy_bar",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("void_dust"),
        v(Material.COOKIE),
        item("echo_dust"),
        v(Material.GOLDEN_CARROT),
        item("basic_circuit"),
        v(Material.GOLDEN_CARROT),
        item("ancient_dust"),
        v(Material.COOKIE),
        item("void_dust")
      )
    );

    simple(
      "hearty_stew",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("ancient_dust"),
        v(Material.MUSHROOM_STEW),
        item("ancient_dust"),
        v(Material.GOLDEN_APPLE),
        item("resonant_alloy"),
        v(Material.GOLDEN_APPLE),
        item("echo_dust"),
        v(Material.MUSHROOM_STEW),
        item("echo_dust")
      )
    );

    simple(
      "glow_berry_mix",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("void_dust"),
        v(Material.GLOW_BERRIES),
        item("void_dust"),
        v(Material.CHORUS_FRUIT),
        item("echo_core"),
        v(Material.CHORUS_FRUIT),
        item("echo_dust"),
        v(Material.GLOW_BERRIES),
        item("echo_dust")
      )
    );
  }

  /**
   * sf() looks up base Slimefun items by their own ids. When one is missing or disabled, the slot
   * gets a vanilla material from fallbackMaterial instead, so the recipe still registers with nine
   * slots.
   */
  private void registerApexGear() {
    simple(
      "infinity_helmet",
      RecipeType.ARMOR_FORGE,
      recipe(
        sf("GLOWSTONE_HELMET"),
        sf("SCUBA_HELMET"),
        sf("ENDER_HELMET"),
        item("infinity_ingot"),
        sf("REINFORCED_ALLOY_HELMET"),
        sf("SOULBOUND_HELMET"),
        item("dragon_matrix"),
        item("evdaza_singularity"),
        item("apex_catalyst")
      )
    );

    simple(
      "infinity_chestplate",
      RecipeType.ARMOR_FORGE,
      recipe(
        sf("GLOWSTONE_CHESTPLATE"),
        sf("DAMASCUS_STEEL_CHESTPLATE"),
        sf("SLIME_CHESTPLATE_STEEL"),
        sf("ENDER_CHESTPLATE"),
        sf("REINFORCED_ALLOY_CHESTPLATE"),
        sf("HAZMAT_CHESTPLATE"),
        item("dragon_matrix"),
        item("evdaza_singularity"),
        item("apex_catalyst")
      )
    );

    simple(
      "infinity_leggings",
      RecipeType.ARMOR_FORGE,
      recipe(
        sf("GLOWSTONE_LEGGINGS"),
        sf("DAMASCUS_STEEL_LEGGINGS"),
        sf("SLIME_LEGGINGS_STEEL"),
        sf("ENDER_LEGGINGS"),
        sf("REINFORCED_ALLOY_LEGGINGS"),
        sf("HAZMAT_LEGGINGS"),
        item("dragon_matrix"),
        item("evdaza_singularity"),
        item("apex_catalyst")
      )
    );

    // Seven of these slots come from sf(), so any of those boots that are missing become
    // NETHERITE_BOOTS in the stored recipe.
    simple(
      "infinity_boots",
      RecipeType.ARMOR_FORGE,
      recipe(
        sf("ENDER_BOOTS"),
        sf("BOOTS_OF_THE_STOMPER"),
        sf("SLIME_BOOTS_STEEL"),
        sf("GLOWSTONE_BOOTS"),
        sf("REINFORCED_ALLOY_BOOTS"),
        sf("HAZMAT_BOOTS"),
        sf("SOULBOUND_BOOTS"),
        item("evdaza_singularity"),
        item("apex_catalyst")
      )
    );

    // In these recipes the vanilla item sits in the last slot rather than the center.
    simple(
      "cosmic_blade",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("infinity_ingot"),
        sf("SWORD_OF_BEHEADING"),
        item("infinity_ingot"),
        sf("SOULBOUND_SWORD"),
        sf("BLADE_OF_VAMPIRES"),
        item("dragon_matrix"),
        item("apex_catalyst"),
        item("evdaza_singularity"),
        v(Material.NETHERITE_SWORD)
      )
    );

    simple(
      "worldbreaker_pickaxe",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("infinity_ingot"),
        sf("PICKAXE_OF_VEIN_MINING"),
        item("infinity_ingot"),
        sf("EXPLOSIVE_PICKAXE"),
        sf("PICKAXE_OF_THE_SEEKER"),
        sf("SOULBOUND_PICKAXE"),
        item("apex_catalyst"),
        item("evdaza_singularity"),
        v(Material.NETHERITE_PICKAXE)
      )
    );

    simple(
      "planet_eater_axe",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("infinity_ingot"),
        sf("LUMBER_AXE"),
        item("infinity_ingot"),
        sf("SOULBOUND_AXE"),
        sf("SEISMIC_AXE"),
        item("dragon_matrix"),
        item("apex_catalyst"),
        item("evdaza_singularity"),
        v(Material.NETHERITE_AXE)
      )
    );

    simple(
      "reality_spade",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("infinity_ingot"),
        item("infinity_matrix"),
        item("infinity_ingot"),
        sf("SOULBOUND_SHOVEL"),
        sf("EXPLOSIVE_SHOVEL"),
        item("dragon_matrix"),
        item("apex_catalyst"),
        item("evdaza_singularity"),
        v(Material.NETHERITE_SHOVEL)
      )
    );

    simple(
      "cosmic_feast",
      RecipeType.ENHANCED_CRAFTING_TABLE,
      recipe(
        item("infinity_ingot"),
        v(Material.ENCHANTED_GOLDEN_APPLE),
        item("infinity_ingot"),
        item("dragon_matrix"),
        v(Material.GOLDEN_CARROT),
        item("dragon_matrix"),
        item("apex_catalyst"),
        item("evdaza_singularity"),
        item("apex_catalyst")
      )
    );
  }

  /**
   * Runs after every register method because items() keeps only ids present in items. A failed
   * item is dropped from its research without any further message.
   */
  private void registerResearch() {
    // The arguments are the key, the numeric research id, the display name and the cost, followed
    // by the local ids of the items the research unlocks.
    research(
      "evdaza_components",
      9101,
      "Evdaza Components",
      18,
      "void_dust",
      "ancient_dust",
      "echo_dust",
      "resonant_alloy",
      "void_core",
      "infernal_core",
      "echo_core",
      "gravity_core",
      "shulker_plate",
      "ancient_plate",
      "ender_alloy",
      "nether_forge_plate",
      "steel_ingot",
      "steel_plate",
      "copper_wire",
      "gold_wire",
      "copper_coil",
      "silicon",
      "basic_circuit",
      "advanced_circuit",
      "iron_gear",
      "electric_motor",
      "machine_casing",
      "reinforced_casing",
      "kinetic_core"
    );

    research(
      "evdaza_apex",
      9103,
      "Evdaza Apex Progression",
      40,
      "dragon_matrix",
      "apex_catalyst",
      "evdaza_singularity",
      "infinity_ingot",
      "infinity_matrix"
    );

    research(
      "evdaza_gear",
      9104,
      "Evdaza Endgame Gear",
      35,
      "miners_helmet",
      "spring_boots",
      "reinforced_vest",
      "infernal_helmet",
      "infernal_chestplate",
      "infernal_leggings",
      "infernal_boots",
      "void_helmet",
      "void_chestplate",
      "void_leggings",
      "void_boots",
      "echo_helmet",
      "echo_chestplate",
      "echo_leggings",
      "echo_boots",
      "void_blade",
      "infernal_halberd",
      "echo_scythe",
      "gravity_mace",
      "copper_shock_sword",
      "steel_hammer",
      "void_pickaxe",
      "infernal_pickaxe",
      "echo_axe",
      "shulker_spade",
      "energy_bar",
      "hearty_stew",
      "glow_berry_mix"
    );

    research(
      "evdaza_infinity",
      9105,
      "Evdaza Infinity Gear",
      55,
      "infinity_helmet",
      "infinity_chestplate",
      "infinity_leggings",
      "infinity_boots",
      "cosmic_blade",
      "worldbreaker_pickaxe",
      "planet_eater_axe",
      "reality_spade",
      "cosmic_feast"
    );
  }

  /**
   * Builds four ARMOR_FORGE recipes that differ only in the vanilla piece in the center. The ids
   * come from prefix, so "void" gives "void_helmet" through "void_boots", and these must match
   * stacks added in createStacks.
   */
  private void armorSet(
    String prefix,
    Material helmet,
    Material chestplate,
    Material leggings,
    Material boots,
    ItemStack core,
    ItemStack plate
  ) {
    simple(
      prefix + "_helmet",
      RecipeType.ARMOR_FORGE,
      recipe(
        plate,
        core,
        plate,
        item("advanced_circuit"),
        new ItemStack(helmet),
        item("advanced_circuit"),
        item("steel_plate"),
        item("apex_catalyst"),
        item("steel_plate")
      )
    );

    simple(
      prefix + "_chestplate",
      RecipeType.ARMOR_FORGE,
      recipe(
        plate,
        core,
        plate,
        item("advanced_circuit"),
        new ItemStack(chestplate),
        item("advanced_circuit"),
        item("steel_plate"),
        item("apex_catalyst"),
        item("steel_plate")
      )
    );

    simple(
      prefix + "_leggings",
      RecipeType.ARMOR_FORGE,
      recipe(
        plate,
        core,
        plate,
        item("advanced_circuit"),
        new ItemStack(leggings),
        item("advanced_circuit"),
        item("steel_plate"),
        item("apex_catalyst"),
        item("steel_plate")
      )
    );

    simple(
      prefix + "_boots",
      RecipeType.ARMOR_FORGE,
      recipe(
        plate,
        core,
        plate,
        item("advanced_circuit"),
        new ItemStack(boots),
        item("advanced_circuit"),
        item("steel_plate"),
        item("apex_catalyst"),
        item("steel_plate")
      )
    );
  }

  /**
   * Steps run in this order: construct and register the item, read back its recipe and output,
   * clear any machine entry already producing this output, add the recipe back once, then record
   * it. Any Throwable inside is logged as severe, and nothing is stored in items or
   * registeredRecipes.
   */
  private SlimefunItem simple(String id, RecipeType recipeType, ItemStack[] recipe) {
    try {
      SlimefunItem item = new SlimefunItem(
        allItems,
        stacks.get(id),
        recipeType,
        recipe
      );

      item.register(addon);
      // The recipe and output are read from the registered item rather than from the arguments, so
      // later matching uses what Slimefun kept for this item.
      RegisteredRecipe registeredRecipe = new RegisteredRecipe(
        recipeType,
        item.getRecipe(),
        item.getRecipeOutput()
      );

      // Removing every entry whose output is this item before the ensure step leaves at most one
      // entry for it, even if the machine already held one.
      removeExistingOriginalMachineRecipes(id, recipeType);
      ensureOriginalMachineRecipe(id, registeredRecipe);
      registeredRecipes.put(id, registeredRecipe);
      items.put(id, item);
      return item;
    } catch (Throwable error) {
      addon
        .getLogger()
        .severe("Could not register Evdaza item " + id + ": " + error.getMessage());
      // Callers in this class ignore the return value. A null here only means the item is absent
      // from items and registeredRecipes.
      return null;
    }
  }

  /**
   * Adds the recipe only when no entry with equal inputs exists, then checks again so the log
   * states whether the machine shows it. Exceptions are logged as warnings and do not undo the
   * item registration done in simple.
   */
  private void ensureOriginalMachineRecipe(String id, RegisteredRecipe recipe) {
    try {
      // Checking first avoids adding a second entry when the machine still holds one with the same
      // inputs.
      if (isLoadedInMachine(recipe.recipeType(), recipe.recipe())) {
        return;
      }

      // Hands the input and output to the recipe type, which adds them to the machine behind it.
      recipe.recipeType().register(recipe.recipe(), recipe.output());

      // Re-reads the machine instead of trusting the register call, so the log reflects what the
      // machine now holds.
      if (isLoadedInMachine(recipe.recipeType(), recipe.recipe())) {
        addon
          .getLogger()
          .info(
            "Linked " +
            slimefunId(id) +
            " to original Slimefun recipe type " +
            recipe.recipeType().getKey().getKey() +
            "."
          );
      } else {
        addon
          .getLogger()
          .warning(
            "Could not confirm original Slimefun recipe link for " +
            slimefunId(id) +
            "."
          );
      }
    } catch (Throwable error) {
      addon
        .getLogger()
        .warning(
          "Could not link " +
          slimefunId(id) +
          " to original Slimefun machine: " +
          error.getMessage()
        );
    }
  }

  /**
   * Deletes each stored recipe whose output carries this item's Slimefun id. Inputs are not
   * compared, so an entry with different inputs but the same output is removed too.
   */
  private void removeExistingOriginalMachineRecipes(
    String id,
    RecipeType recipeType
  ) {
    // Computed before the try block so the catch message can name the item.
    String outputId = slimefunId(id);

    try {
      // The altar keeps recipe objects with a separate output, so it is filtered in place with
      // removeIf and the multiblock branch is skipped.
      if (recipeType.equals(RecipeType.ANCIENT_ALTAR)) {
        SlimefunItem machineItem = recipeType.getMachine();
        if (machineItem instanceof AncientAltar altar) {
          altar
            .getRecipes()
            .removeIf(recipe -> hasSlimefunOutput(recipe.getOutput(), outputId));
        }
        return;
      }

      SlimefunItem machineItem = recipeType.getMachine();
      // Recipe types whose machine is not a multiblock are left untouched.
      if (!(machineItem instanceof MultiBlockMachine machine)) {
        return;
      }

      // Multiblock recipes are stored as alternating input/output entries.
      List<ItemStack[]> recipes = machine.getRecipes();
      // Each step needs an input at i and its output at i + 1, so an unpaired trailing entry is
      // never inspected.
      for (int i = 0; i + 1 < recipes.size();) {
        ItemStack[] output = recipes.get(i + 1);
        // Only the first output stack is checked. An empty output array is skipped rather than
        // indexed.
        if (output.length > 0 && hasSlimefunOutput(output[0], outputId)) {
          // The output at i + 1 is removed before the input at i, because removing i first would
          // shift the output down to i. i is not advanced: for [in0, out0, in1, out1] with out0
          // matching, the list becomes [in1, out1] and the next check reads out1.
          recipes.remove(i + 1);
          recipes.remove(i);
        } else {
          i += 2;
        }
      }
    } catch (Throwable error) {
      addon
        .getLogger()
        .warning(
          "Could not clear old Evdaza machine recipe for " +
          outputId +
          ": " +
          error.getMessage()
        );
    }
  }

  /**
   * Compares by Slimefun id only, so amount or display changes on the output still match. A
   * vanilla output never matches.
   */
  private boolean hasSlimefunOutput(ItemStack output, String outputId) {
    return SlimefunItem
      .getOptionalByItem(output)
      .map(SlimefunItem::getId)
      .map(outputId::equals)
      .orElse(false);
  }

  /**
   * Decides whether a machine already holds a recipe. The arrays must have the same length, their
   * nulls must line up, and every other pair of slots must be similar.
   */
  private boolean sameRecipe(ItemStack[] first, ItemStack[] second) {
    if (first.length != second.length) {
      return false;
    }

    for (int i = 0; i < first.length; i++) {
      ItemStack left = first[i];
      ItemStack right = second[i];

      // A slot that is empty on one side and filled on the other fails. Two nulls count as equal.
      if (left == null || right == null) {
        if (left != right) {
          return false;
        }
        continue;
      }

      // The similarity check runs in both argument orders, so the result does not depend on which
      // array is stored and which is new. Any condition that holds in one direction only must then
      // hold both ways.
      if (
        !SlimefunUtils.isItemSimilar(left, right, true, true, false) ||
        !SlimefunUtils.isItemSimilar(right, left, true, true, false)
      ) {
        return false;
      }
    }

    return true;
  }

  /**
   * Compares slot by slot up to the recipe's length and ignores extra inventory slots. A one-slot
   * Compressor recipe checks only slot 0 of a nine-slot inventory.
   */
  private boolean matchesInventoryRecipe(ItemStack[] inventory, ItemStack[] recipe) {
    if (inventory.length < recipe.length) {
      return false;
    }

    for (int i = 0; i < recipe.length; i++) {
      if (!matchesRecipeSlot(inventory[i], recipe[i])) {
        return false;
      }
    }

    return true;
  }

  private boolean matchesRecipeSlot(ItemStack actual, ItemStack expected) {
    // Air counts as empty here, unlike in sameRecipe, which treats only null as empty.
    boolean actualEmpty = actual == null || actual.getType().isAir();
    boolean expectedEmpty = expected == null || expected.getType().isAir();

    if (actualEmpty || expectedEmpty) {
      // Expected null with actual air gives true, because both are empty. Expected a stack with
      // actual null gives false.
      return actualEmpty == expectedEmpty;
    }

    // For Slimefun ingredients, id equality plus a minimum amount decides. If the recipe expects 4
    // EVDAZA_ANCIENT_DUST, a slot holding 5 matches and a slot holding 3 does not.
    String expectedId = getDetectedSlimefunId(expected);
    if (!expectedId.equals("NONE")) {
      return (
        expectedId.equals(getDetectedSlimefunId(actual)) &&
          actual.getAmount() >= expected.getAmount()
      );
    }

    // Vanilla ingredients, which report the "NONE" id, fall back to Slimefun's similarity check
    // with the same flags as sameRecipe.
    return SlimefunUtils.isItemSimilar(actual, expected, true, true, false);
  }

  /**
   * Counts successful registrations only, so getItemIds can list more ids than this.
   */
  public int getRegisteredItemCount() {
    return items.size();
  }

  /**
   * "NONE" marks a stack Slimefun does not recognize, and matchesRecipeSlot depends on this exact
   * string.
   */
  public String getDetectedSlimefunId(ItemStack item) {
    return SlimefunItem
      .getOptionalByItem(item)
      .map(SlimefunItem::getId)
      .orElse("NONE");
  }

  /**
   * Returns a fresh copy of the keys in createStacks order, including any id whose registration
   * failed.
   */
  public List<String> getItemIds() {
    return new ArrayList<>(stacks.keySet());
  }

  /**
   * Takes either the local id or the prefixed Slimefun id, in any case: "EVDAZA_VOID_DUST" and
   * "void_dust" both resolve to "void_dust". Unknown ids give null, and amounts below 1 become 1.
   */
  public ItemStack createItem(String id, int amount) {
    String localId = localId(id);
    // The local map is tried first. The fallback asks Slimefun for the prefixed id, which finds an
    // item Slimefun holds under that id even when this map lacks it.
    SlimefunItem slimefunItem = items.get(localId);

    if (slimefunItem == null) {
      slimefunItem = SlimefunItem.getById(slimefunId(localId));
    }

    if (slimefunItem == null) {
      return null;
    }

    // Cloned so the caller can change the amount or meta without touching the registered item's
    // stack.
    ItemStack item = slimefunItem.getItem().clone();
    item.setAmount(Math.max(1, amount));
    return item;
  }

  public ItemStack getMatchingRecipeOutput(
    RecipeType recipeType,
    ItemStack[] input
  ) {
    // Returns null when no recipe of this type matches.
    MatchedRecipe recipe = getMatchingRecipe(recipeType, input);
    return recipe == null ? null : recipe.output();
  }

  /**
   * Tries the registered recipes of the given type in registration order and returns the first
   * match. The recipe and output are cloned so callers can consume or edit them.
   */
  public MatchedRecipe getMatchingRecipe(RecipeType recipeType, ItemStack[] input) {
    for (RegisteredRecipe recipe : registeredRecipes.values()) {
      if (
        recipe.recipeType().equals(recipeType) &&
        matchesInventoryRecipe(input, recipe.recipe())
      ) {
        return new MatchedRecipe(
          cloneRecipe(recipe.recipe()),
          recipe.output().clone()
        );
      }
    }

    return null;
  }

  /**
   * Writes each line from recipeDebugLines to the info log.
   */
  public void logRecipeDiagnostics() {
    for (String line : recipeDebugLines()) {
      addon.getLogger().info(line);
    }
  }

  /**
   * The first line is the count of successful items, followed by one count line per machine type
   * in a fixed order.
   */
  public List<String> recipeDebugLines() {
    List<String> lines = new ArrayList<>();

    lines.add("Evdaza registered items: " + items.size());
    recipeDebugLine(lines, "Ore Crusher", RecipeType.ORE_CRUSHER);
    recipeDebugLine(lines, "Compressor", RecipeType.COMPRESSOR);
    recipeDebugLine(lines, "Smeltery", RecipeType.SMELTERY);
    recipeDebugLine(
      lines,
      "Enhanced Crafting Table",
      RecipeType.ENHANCED_CRAFTING_TABLE
    );
    recipeDebugLine(lines, "Magic Workbench", RecipeType.MAGIC_WORKBENCH);
    recipeDebugLine(lines, "Armor Forge", RecipeType.ARMOR_FORGE);
    recipeDebugLine(lines, "Ancient Altar", RecipeType.ANCIENT_ALTAR);

    return lines;
  }

  /**
   * expected counts this addon's recipes of the type, and found counts those that
   * isLoadedInMachine still sees. With five altar recipes of which four are present, the line
   * reads "Ancient Altar: 4/5 Evdaza recipes visible in original Slimefun machine."
   */
  private void recipeDebugLine(
    List<String> lines,
    String machineName,
    RecipeType recipeType
  ) {
    int expected = 0;
    int found = 0;

    for (RegisteredRecipe recipe : registeredRecipes.values()) {
      if (!recipe.recipeType().equals(recipeType)) {
        continue;
      }

      expected++;
      if (isLoadedInMachine(recipeType, recipe.recipe())) {
        found++;
      }
    }

    lines.add(
      machineName +
      ": " +
      found +
      "/" +
      expected +
      " Evdaza recipes visible in original Slimefun machine."
    );
  }

  /**
   * Any exception while reading the machine counts as not loaded, which makes
   * ensureOriginalMachineRecipe register the recipe again.
   */
  private boolean isLoadedInMachine(RecipeType recipeType, ItemStack[] recipe) {
    try {
      if (recipeType.equals(RecipeType.ANCIENT_ALTAR)) {
        return isLoadedInAncientAltar(recipeType, recipe);
      }

      SlimefunItem machineItem = recipeType.getMachine();
      if (machineItem instanceof MultiBlockMachine machine) {
        // Only the input entries (even indices) are compared.
        for (int i = 0; i < machine.getRecipes().size(); i += 2) {
          if (
            sameRecipe(machine.getRecipes().get(i), recipe)
          ) {
            return true;
          }
        }
      }
    } catch (Throwable ignored) {
      return false;
    }

    return false;
  }

  /**
   * Converts each altar recipe's input list to an array so sameRecipe can compare it by position
   * and length against the nine-slot recipe.
   */
  private boolean isLoadedInAncientAltar(RecipeType recipeType, ItemStack[] recipe) {
    SlimefunItem machineItem = recipeType.getMachine();
    if (machineItem instanceof AncientAltar altar) {
      for (AltarRecipe altarRecipe : altar.getRecipes()) {
        if (
          sameRecipe(altarRecipe.getInput().toArray(ItemStack[]::new), recipe)
        ) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Any failure during construction, item adding or registration is logged as severe and skips
   * only this research.
   */
  private void research(
    String key,
    int id,
    String name,
    int cost,
    String... itemIds
  ) {
    try {
      Research research = new Research(key(key), id, name, cost);
      // items() drops ids that did not register, so a research can end up with fewer items than
      // listed, or none.
      research.addItems(items(itemIds));
      research.register();
    } catch (Throwable error) {
      addon
        .getLogger()
        .severe(
          "Could not register Evdaza research " + key + ": " + error.getMessage()
        );
    }
  }

  /**
   * Ids missing from items are skipped silently, and the result keeps the order of the arguments.
   */
  private SlimefunItem[] items(String... ids) {
    List<SlimefunItem> result = new ArrayList<>();

    for (String id : ids) {
      SlimefunItem item = items.get(id);
      if (item != null) {
        result.add(item);
      }
    }

    return result.toArray(SlimefunItem[]::new);
  }

  /**
   * Clones the stack so the stored recipe does not share it with the caller.
   */
  private ItemStack[] input(ItemStack item) {
    return new ItemStack[] { item.clone() };
  }

  /**
   * Accepts null, a Material or an ItemStack in each slot, so recipes can mix empty slots, vanilla
   * materials and item stacks. A wrong slot count or any other type throws while the arguments to
   * simple are being built, which is outside simple's try block.
   */
  private ItemStack[] recipe(Object... slots) {
    if (slots.length != 9) {
      throw new IllegalArgumentException("A Slimefun recipe must have exactly 9 slots.");
    }

    ItemStack[] result = new ItemStack[9];

    for (int i = 0; i < slots.length; i++) {
      Object value = slots[i];

      if (value == null) {
        result[i] = null;
      } else if (value instanceof Material material) {
        // A Material becomes a stack of one.
        result[i] = new ItemStack(material);
      } else if (value instanceof ItemStack itemStack) {
        // Stacks are cloned, so one stack passed to several slots, as in armorSet, becomes
        // separate instances.
        result[i] = itemStack.clone();
      } else {
        throw new IllegalArgumentException("Unsupported recipe slot: " + value);
      }
    }

    return result;
  }

  /**
   * Copies each slot so callers of getMatchingRecipe cannot change the stored recipe through the
   * returned array.
   */
  private ItemStack[] cloneRecipe(ItemStack[] recipe) {
    ItemStack[] result = new ItemStack[recipe.length];

    for (int i = 0; i < recipe.length; i++) {
      result[i] = recipe[i] == null ? null : recipe[i].clone();
    }

    return result;
  }

  private ItemStack item(String id) {
    return item(id, 1);
  }

  /**
   * Looks in items first, then asks Slimefun for the prefixed id. Amounts below 1 become 1, so
   * item("ancient_dust", 0) still gives one.
   */
  private ItemStack item(String id, int amount) {
    String slimefunId = slimefunId(id);

    SlimefunItem slimefunItem = items.get(id);
    if (slimefunItem == null) {
      slimefunItem = SlimefunItem.getById(slimefunId);
    }

    if (slimefunItem == null) {
      // These calls sit in the argument lists of simple and armorSet, so this exception is raised
      // before simple's try block and is not caught there.
      throw new IllegalStateException(
        "Evdaza recipe tried to use " +
        slimefunId +
        " before that Slimefun item was registered."
      );
    }

    ItemStack item = slimefunItem.getItem().clone();
    item.setAmount(Math.max(1, amount));
    return item;
  }

  private ItemStack sf(String id) {
    return sf(id, 1);
  }

  /**
   * Takes a full Slimefun id as it is, without the EVDAZA_ prefix that item() adds.
   */
  private ItemStack sf(String id, int amount) {
    SlimefunItem slimefunItem = SlimefunItem.getById(id);

    ItemStack item;

    if (slimefunItem == null) {
      addon
        .getLogger()
        .warning(
          "Slimefun item " +
            id +
            " is missing or disabled. Using a vanilla fallback in the Evdaza recipe."
        );
      // Each call logs its own warning, so an id used in several recipes warns once per use.
      item = new ItemStack(fallbackMaterial(id));
    } else {
      item = slimefunItem.getItem().clone();
    }

    item.setAmount(Math.max(1, amount));
    return item;
  }

  /**
   * Maps each base Slimefun id used in registerApexGear to a vanilla item for the same slot.
   * SCUBA_HELMET maps to a turtle helmet, and any unlisted id gets a netherite ingot.
   */
  private Material fallbackMaterial(String id) {
    return switch (id) {
      case "GLOWSTONE_HELMET", "ENDER_HELMET", "REINFORCED_ALLOY_HELMET",
           "SOULBOUND_HELMET" -> Material.NETHERITE_HELMET;
      case "SCUBA_HELMET" -> Material.TURTLE_HELMET;
      case "GLOWSTONE_CHESTPLATE", "DAMASCUS_STEEL_CHESTPLATE",
           "SLIME_CHESTPLATE_STEEL", "ENDER_CHESTPLATE",
           "REINFORCED_ALLOY_CHESTPLATE", "HAZMAT_CHESTPLATE"
        -> Material.NETHERITE_CHESTPLATE;
      case "GLOWSTONE_LEGGINGS", "DAMASCUS_STEEL_LEGGINGS",
           "SLIME_LEGGINGS_STEEL", "ENDER_LEGGINGS",
           "REINFORCED_ALLOY_LEGGINGS", "HAZMAT_LEGGINGS"
        -> Material.NETHERITE_LEGGINGS;
      case "ENDER_BOOTS", "BOOTS_OF_THE_STOMPER", "SLIME_BOOTS_STEEL",
           "GLOWSTONE_BOOTS", "REINFORCED_ALLOY_BOOTS", "HAZMAT_BOOTS",
           "SOULBOUND_BOOTS" -> Material.NETHERITE_BOOTS;
      case "SWORD_OF_BEHEADING", "BLADE_OF_VAMPIRES",
           "SOULBOUND_SWORD" -> Material.NETHERITE_SWORD;
      case "PICKAXE_OF_VEIN_MINING", "EXPLOSIVE_PICKAXE",
           "PICKAXE_OF_THE_SEEKER", "SOULBOUND_PICKAXE"
        -> Material.NETHERITE_PICKAXE;
      case "LUMBER_AXE", "SEISMIC_AXE", "SOULBOUND_AXE"
        -> Material.NETHERITE_AXE;
      case "SOULBOUND_SHOVEL", "EXPLOSIVE_SHOVEL" -> Material.NETHERITE_SHOVEL;
      default -> Material.NETHERITE_INGOT;
    };
  }

  private ItemStack v(Material material) {
    return v(material, 1);
  }

  /**
   * Unlike item() and sf(), the amount is passed through with no lower bound.
   */
  private ItemStack v(Material material, int amount) {
    return new ItemStack(material, amount);
  }

  /**
   * Stacks are keyed by local id, while the Slimefun id gets the EVDAZA_ prefix.
   */
  private void add(String id, Material material, String name, String... lore) {
    // SlimefunItemStack is given a callback that edits the item meta. The lambda captures the name
    // and lore and hands them to applyMeta.
    stacks.put(
      id,
      new SlimefunItemStack(
        slimefunId(id),
        material,
        meta -> applyMeta(meta, name, lore)
      )
    );
  }

  /**
   * Runs applyMeta first so the name, lore and tag line are set before the extra enchantments and
   * lore are added.
   */
  private void addFinalArmor(String id, Material material, String name, String... lore) {
    stacks.put(
      id,
      new SlimefunItemStack(
        slimefunId(id),
        material,
        meta -> {
          applyMeta(meta, name, lore);

          // The UNBREAKING call below replaces the level 1 that applyMeta set, because an
          // enchantment holds only one level per item.
          addEnchant(meta, Enchantment.PROTECTION, 255);
          addEnchant(meta, Enchantment.FIRE_PROTECTION, 255);
          addEnchant(meta, Enchantment.BLAST_PROTECTION, 255);
          addEnchant(meta, Enchantment.PROJECTILE_PROTECTION, 255);
          addEnchant(meta, Enchantment.THORNS, 20);
          addEnchant(meta, Enchantment.UNBREAKING, 255);
          addEnchant(meta, Enchantment.MENDING, 1);

          // Chestplates get no slot-specific enchantments, since the chestplate material matches
          // none of the three branches.
          if (material == Material.NETHERITE_HELMET) {
            addEnchant(meta, Enchantment.RESPIRATION, 255);
            addEnchant(meta, Enchantment.AQUA_AFFINITY, 1);
          } else if (material == Material.NETHERITE_LEGGINGS) {
            addEnchant(meta, Enchantment.SWIFT_SNEAK, 10);
          } else if (material == Material.NETHERITE_BOOTS) {
            addEnchant(meta, Enchantment.FEATHER_FALLING, 255);
            addEnchant(meta, Enchantment.DEPTH_STRIDER, 10);
            addEnchant(meta, Enchantment.SOUL_SPEED, 10);
          }

          // These lines go in before the tag line rather than after it, through appendLore.
          appendLore(
            meta,
            "&5Enchants:",
            "&dProtection +∞",
            "&dFire Protection +∞",
            "&dBlast Protection +∞",
            "&dProjectile Protection +∞",
            "&dThorns +∞",
            "&dUnbreaking +∞",
            "&dMending +∞"
          );
        }
      )
    );
  }

  private void addFinalSword(String id, Material material, String name, String... lore) {
    stacks.put(
      id,
      new SlimefunItemStack(
        slimefunId(id),
        material,
        meta -> {
          applyMeta(meta, name, lore);

          // Follows the same steps as addFinalArmor with weapon enchantments. Here too, UNBREAKING
          // 255 replaces the level 1 from applyMeta.
          addEnchant(meta, Enchantment.SHARPNESS, 255);
          addEnchant(meta, Enchantment.LOOTING, 25);
          addEnchant(meta, Enchantment.SWEEPING_EDGE, 10);
          addEnchant(meta, Enchantment.FIRE_ASPECT, 5);
          addEnchant(meta, Enchantment.UNBREAKING, 255);
          addEnchant(meta, Enchantment.MENDING, 1);

          appendLore(
            meta,
            "&5Enchants:",
            "&dSharpness +∞",
            "&dLooting +∞",
            "&dSweeping Edge +∞",
            "&dFire Aspect +∞",
            "&dUnbreaking +∞",
            "&dMending +∞"
          );
        }
      )
    );
  }

  private void addFinalTool(String id, Material material, String name, String... lore) {
    stacks.put(
      id,
      new SlimefunItemStack(
        slimefunId(id),
        material,
        meta -> {
          applyMeta(meta, name, lore);

          // The same enchant set goes on every material passed, whether pickaxe, axe or shovel.
          addEnchant(meta, Enchantment.EFFICIENCY, 255);
          addEnchant(meta, Enchantment.FORTUNE, 25);
          addEnchant(meta, Enchantment.UNBREAKING, 255);
          addEnchant(meta, Enchantment.MENDING, 1);

          appendLore(
            meta,
            "&5Enchants:",
            "&dEfficiency +∞",
            "&dFortune +∞",
            "&dUnbreaking +∞",
            "&dMending +∞"
          );
        }
      )
    );
  }

  private void addEnchant(
    ItemMeta meta,
    Enchantment enchantment,
    int level
  ) {
    // Passing true lets the level exceed the enchantment's normal maximum, which the levels of 255
    // here rely on.
    meta.addEnchant(enchantment, level, true);
  }

  private void appendLore(ItemMeta meta, String... lines) {
    // Copies the existing lore into a new list. Meta without lore starts from an empty list.
    List<String> lore = meta.hasLore()
      ? new ArrayList<>(meta.getLore())
      : new ArrayList<>();

    // Keep the addon tag line at the end of the lore.
    int insertAt = lore.size();
    // Compares with color codes stripped, since applyMeta stores the tag in its translated colored
    // form. With five lore lines and the tag last, insertAt becomes 4.
    if (
      insertAt > 0 &&
      ChatColor.stripColor(lore.get(insertAt - 1)).equals("Evdaza Slimefun Addon")
    ) {
      insertAt--;
    }

    for (String line : lines) {
      // insertAt grows after each insert, so the new lines keep their given order ahead of the
      // tag.
      lore.add(insertAt++, color(line));
    }

    meta.setLore(lore);
  }

  /**
   * Used by every add variant. The tag line added last is the line that appendLore looks for.
   */
  private void applyMeta(ItemMeta meta, String name, String[] lore) {
    meta.setDisplayName(color(name));

    List<String> coloredLore = new ArrayList<>();
    for (String line : lore) {
      coloredLore.add(color(line));
    }

    coloredLore.add(color("&8Evdaza Slimefun Addon"));
    meta.setLore(coloredLore);

    // Every item gets Unbreaking 1 and the unbreakable flag. The item flags hide enchantments,
    // attributes and the unbreakable line from the tooltip.
    meta.addEnchant(Enchantment.UNBREAKING, 1, true);
    meta.setUnbreakable(true);
    meta.addItemFlags(
      ItemFlag.HIDE_ENCHANTS,
      ItemFlag.HIDE_ATTRIBUTES,
      ItemFlag.HIDE_UNBREAKABLE
    );
  }

  private ItemStack icon(Material material, String name) {
    ItemStack item = new ItemStack(material);
    // getItemMeta returns a copy, so the name takes effect only through setItemMeta.
    ItemMeta meta = item.getItemMeta();
    meta.setDisplayName(color(name));
    item.setItemMeta(meta);
    return item;
  }

  private NamespacedKey key(String id) {
    // Keys live in the addon plugin's namespace.
    return new NamespacedKey(addon, id);
  }

  /**
   * Locale.ROOT keeps the result the same under any server locale. For example, "void_dust"
   * becomes "EVDAZA_VOID_DUST".
   */
  private String slimefunId(String id) {
    return "EVDAZA_" + id.toUpperCase(Locale.ROOT);
  }

  /**
   * Lowercases first, then strips the "evdaza_" prefix once, unless the id is already a local
   * one such as "evdaza_singularity".
   */
  private String localId(String id) {
    String normalized = id.toLowerCase(Locale.ROOT);

    // "EVDAZA_EVDAZA_SINGULARITY" lowercases to "evdaza_evdaza_singularity", which is not a stack
    // key, so one prefix is stripped and "evdaza_singularity" is returned.
    if (normalized.startsWith("evdaza_") && !stacks.containsKey(normalized)) {
      return normalized.substring("evdaza_".length());
    }

    return normalized;
  }

  private String color(String text) {
    // Turns each '&' code into the color code form that Minecraft renders.
    return ChatColor.translateAlternateColorCodes('&', text);
  }

  /**
   * Holds the arrays as received from simple. getMatchingRecipe clones them before handing them
   * out.
   */
  private record RegisteredRecipe(
    RecipeType recipeType,
    ItemStack[] recipe,
    ItemStack output
  ) {}

  /**
   * getMatchingRecipe fills this with cloned stacks, so the caller owns them.
   */
  public record MatchedRecipe(ItemStack[] recipe, ItemStack output) {}
}
