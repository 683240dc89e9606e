// Stand-in for Minecraft's Blocks: the blocks the mod names, their ores' relatives, stone,
// deepslate, netherrack, dirt and air, each with its item. Tiers: 0 any pickaxe, 1 stone, 2 iron, 3 diamond.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public final class Blocks {
    public static final Block AIR = register("air", -1, null, 0);
    public static final Block DIRT = register("dirt", -1, null, 1);
    public static final Block STONE = register("stone", 0, "cobblestone", 1);
    public static final Block DEEPSLATE = register("deepslate", 0, "cobbled_deepslate", 1);
    public static final Block NETHERRACK = register("netherrack", 0, null, 1);
    public static final Block TUFF = register("tuff", 0, null, 1);
    public static final Block CALCITE = register("calcite", 0, null, 1);
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", 0, null, 1);
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", 0, null, 1);
    public static final Block COBBLESTONE = register("cobblestone", 0, null, 1);
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", 0, null, 1);
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", 0, null, 1);
    public static final Block OBSIDIAN = register("obsidian", 3, null, 1);
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", 3, null, 1);
    public static final Block AMETHYST_BLOCK = register("amethyst_block", 0, null, 1);
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", 0, null, 0);
    /**
     * No ore here gives experience when broken, unlike Minecraft's coal, diamond, emerald, lapis,
     * quartz, redstone and nether gold ores.
     */
    public static final Block COAL_ORE = register("coal_ore", 0, "coal", 1);
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", 0, "coal", 1);
    public static final Block COPPER_ORE = register("copper_ore", 1, "raw_copper", 2);
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", 1, "raw_copper", 2);
    public static final Block IRON_ORE = register("iron_ore", 1, "raw_iron", 1);
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", 1, "raw_iron", 1);
    public static final Block GOLD_ORE = register("gold_ore", 2, "raw_gold", 1);
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", 2, "raw_gold", 1);
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", 0, "gold_nugget", 2);
    public static final Block REDSTONE_ORE = register("redstone_ore", 2, "redstone", 4);
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", 2, "redstone", 4);
    public static final Block LAPIS_ORE = register("lapis_ore", 1, "lapis_lazuli", 4);
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", 1, "lapis_lazuli", 4);
    public static final Block DIAMOND_ORE = register("diamond_ore", 2, "diamond", 1);
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", 2, "diamond", 1);
    public static final Block EMERALD_ORE = register("emerald_ore", 2, "emerald", 1);
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", 2, "emerald", 1);
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", 0, "quartz", 1);
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", 3, null, 1);

    private Blocks() {
    }

    /** Air's item is Items.AIR, which is no block item. */
    private static Block register(String path, int harvestTier, String drop, int dropCount) {
        Identifier id = Identifier.withDefaultNamespace(path);
        Block block = Registry.register(BuiltInRegistries.BLOCK, new ResourceKey<>(Identifier.withDefaultNamespace("block"), id),
                new Block(harvestTier, drop, dropCount));
        if (!path.equals("air")) {
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
            Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(block, new Item.Properties().setId(key)));
        }
        return block;
    }
}
