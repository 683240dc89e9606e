// Stand-in for Minecraft's Level: a block map that is air wherever nothing was set.
package net.minecraft.world.level;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.withDefaultNamespace("dimension"), Identifier.withDefaultNamespace("overworld"));
    protected final Map<BlockPos, BlockState> blocks;

    protected Level(Map<BlockPos, BlockState> blocks) {
        this.blocks = blocks;
    }

    public abstract boolean isClientSide();

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    /** Within the world's build height. */
    public boolean isLoaded(BlockPos pos) {
        // Only the overworld's height range is checked; Minecraft also needs the chunk to be
        // loaded.
        return pos.getY() >= -64 && pos.getY() < 320;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Flags are ignored and no neighbors are updated; the result is always true, where Minecraft
     * returns false when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.is(Blocks.AIR)) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }
}
