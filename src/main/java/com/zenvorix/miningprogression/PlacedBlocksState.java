package com.zenvorix.miningprogression;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Per-dimension set of block positions marked as placed by a player, kept in an in-memory
 * concurrent map. Entries don't survive a server restart.
 */
public final class PlacedBlocksState {
    /**
     * Keyed by dimension identifier. Positions are stored as BlockPos.asLong values.
     */
    private static final ConcurrentHashMap<String, Set<Long>> PLACED_BY_DIMENSION = new ConcurrentHashMap<>();

    private final Set<Long> placed;

    private PlacedBlocksState(Set<Long> placed) {
        this.placed = placed;
    }

    /**
     * Each call returns a new wrapper over the same shared set per dimension, so marks made
     * through one wrapper are visible through all.
     */
    public static PlacedBlocksState get(ServerLevel world) {
        String dimension = world.dimension().identifier().toString();
        return new PlacedBlocksState(PLACED_BY_DIMENSION.computeIfAbsent(dimension, ignored -> ConcurrentHashMap.newKeySet()));
    }

    public boolean isPlaced(BlockPos pos) {
        return placed.contains(pos.asLong());
    }

    /**
     * Marking an already-placed position or clearing an unmarked one changes nothing.
     */
    public void markPlaced(BlockPos pos) {
        placed.add(pos.asLong());
    }

    public void clear(BlockPos pos) {
        placed.remove(pos.asLong());
    }
}
