/*
 * Records player-placed mining blocks in PlacedBlocksState by watching server-side block-use
 * events. Using a block item queues candidate positions in the shared static PENDING list with a
 * three-tick countdown. At the end of each server tick every countdown drops by one, and an entry
 * that reaches zero is marked placed only if its position then holds a mining block; otherwise it
 * is dropped.
 */
package com.zenvorix.miningprogression;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public final class PendingPlacementTracker {
    private PendingPlacementTracker() {
    }

    private static final List<PendingPlacement> PENDING = new ArrayList<>();

    public static void register() {
        // Both the block beside the clicked face and the clicked block are queued, so placement is
        // caught whether it lands next to it or replaces the clicked block. A clicked mining block
        // cannot be replaced, so it is not queued and stays natural.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (!world.isClientSide() && world instanceof ServerLevel serverWorld) {
                ItemStack stack = player.getItemInHand(hand);
                if (stack.getItem() instanceof BlockItem) {
                    // With a start of 3, the entry is kept at 2 and at 1, then checked on the
                    // third end of tick after the click.
                    PENDING.add(new PendingPlacement(serverWorld, hitResult.getBlockPos().relative(hitResult.getDirection()), 3));
                    if (!MiningLogic.isMiningBlock(serverWorld.getBlockState(hitResult.getBlockPos()))) {
                        PENDING.add(new PendingPlacement(serverWorld, hitResult.getBlockPos(), 3));
                    }
                }
            }

            // PASS leaves the interaction to continue normally, so the block is still placed and
            // other handlers still run.
            return InteractionResult.PASS;
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (PENDING.isEmpty()) {
                return;
            }

            // Entries are records and cannot be changed, so survivors are rebuilt with the
            // decremented count into a new list that replaces PENDING.
            List<PendingPlacement> next = new ArrayList<>();
            for (PendingPlacement pending : PENDING) {
                int ticks = pending.ticksLeft() - 1;
                if (ticks > 0) {
                    next.add(new PendingPlacement(pending.world(), pending.pos(), ticks));
                    continue;
                }

                if (MiningLogic.isMiningBlock(pending.world().getBlockState(pending.pos()))) {
                    PlacedBlocksState.get(pending.world()).markPlaced(pending.pos());
                }
            }

            PENDING.clear();
            PENDING.addAll(next);
        });
    }

    private record PendingPlacement(ServerLevel world, BlockPos pos, int ticksLeft) {
    }
}
