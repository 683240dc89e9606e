// Stand-in for Minecraft's BlockTags, with vanilla's members among the stand-in's blocks.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /**
     * Members are fixed here, whereas Minecraft loads tag contents from data packs.
     */
    public static final TagKey<Block> BASE_STONE_OVERWORLD = TagKey.of("base_stone_overworld", Blocks.STONE, Blocks.DEEPSLATE, Blocks.TUFF);
    public static final TagKey<Block> BASE_STONE_NETHER = TagKey.of("base_stone_nether", Blocks.NETHERRACK);
    public static final TagKey<Block> COPPER_ORES = TagKey.of("copper_ores", Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE);
    public static final TagKey<Block> IRON_ORES = TagKey.of("iron_ores", Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE);
    public static final TagKey<Block> GOLD_ORES = TagKey.of("gold_ores", Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, Blocks.NETHER_GOLD_ORE);

    private BlockTags() {
    }
}
