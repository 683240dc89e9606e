// Stand-in for Minecraft's Block: harvest tier and drops, taking the lowest count where vanilla rolls.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    public static final int UPDATE_ALL = 3;

    private final int harvestTier;
    private final String drop;
    private final int dropCount;
    private final BlockState defaultState = new BlockState(this);

    /**
     * harvestTier is the pickaxe tier needed for drops (-1: none needed); drop names the dropped
     * item's path (null: the block itself), dropCount 0 drops nothing.
     */
    public Block(int harvestTier, String drop, int dropCount) {
        this.harvestTier = harvestTier;
        this.drop = drop;
        this.dropCount = dropCount;
    }

    public int harvestTier() {
        return harvestTier;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public Item asItem() {
        return BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(this));
    }

    public static int getId(BlockState state) {
        return BuiltInRegistries.BLOCK.getId(state.getBlock());
    }

    /** Silk touch drops the block itself. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        Block block = state.getBlock();
        if (block.dropCount <= 0) {
            return List.of();
        }
        // Fortune is not read here; Minecraft's ore loot tables raise the count with it.
        boolean silkTouch = tool.getEnchantments().entrySet().stream().anyMatch(e -> e.getKey().is(Enchantments.SILK_TOUCH));
        if (silkTouch || block.drop == null) {
            return List.of(new ItemStack(block));
        }
        return List.of(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(block.drop)), block.dropCount));
    }

    /**
     * Records the position and a copy in the level's list instead of spawning an item entity;
     * Minecraft skips empty stacks, the client side and worlds with block drops turned off.
     */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        ((ServerLevel) level).droppedItems.add(Map.entry(pos, stack.copy()));
    }
}
