/*
 * Each client tick, while a pickaxe is held, it keeps a list of nearby ore blocks and a preview of
 * the same-kind ore vein under the crosshair, and emits both as always-on-top outline gizmos. tick
 * drives the flow: heldPickaxe picks the tool, scanOreSight refills the shared oreSightBlocks list
 * on a cooldown, veinPreview runs a flood fill every tick, and draw turns both results into glow
 * boxes and corner brackets. Ore colours come from oreColor, and their alphas are scaled by the
 * tool's opacity multiplier. The static list and cooldown are reset whenever the level, player,
 * pickaxe or Ore Sight setting is absent.
 */
package com.zenvorix.miningprogression;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Visual helpers for MiningProgression:
 * - per-tick client-local Ore Sight outlines
 * - locally-previewed Vein Miner targets
 *
 * Outlines are drawn only while a pickaxe is held.
 */
public final class OreVisuals {
    private OreVisuals() {
    }

    /**
     * Upper bound on vein preview size; the flood fill stops once this many blocks are collected,
     * even if more matching ore is still queued.
     */
    private static final int VEIN_LIMIT = 96;
    private static final int ORE_SIGHT_RANGE = 10;
    /**
     * Cooldown start value; because tick tests with a post-decrement, a scan happens on one tick
     * and then again five ticks later (4, 3, 2, 1, 0, then scan).
     */
    private static final int ORE_SIGHT_SCAN_INTERVAL = 4;
    /**
     * Every gizmo is kept for this long after it is emitted, so outlines can stay on screen
     * briefly after tick stops drawing them.
     */
    private static final int OUTLINE_PERSIST_MS = 420;
    private static final int VEIN_PREVIEW_COLOR = 0xFFFFFFFF;
    private static final double CORNER_LENGTH = 0.36D;
    /**
     * Negative, so the corner brackets sit just outside the block: for x = 5 they run from 4.982
     * to 6.018.
     */
    private static final double CORNER_INSET = -0.018D;
    private static final double GLOW_INFLATE = 0.018D;
    private static final float ORE_BACKING_WIDTH = 0.12F;
    private static final float ORE_CORNER_WIDTH = 0.075F;
    private static final float ORE_GLOW_STROKE_WIDTH = 0.018F;
    private static final float VEIN_BACKING_WIDTH = 0.16F;
    private static final float VEIN_CORNER_WIDTH = 0.1F;

    /**
     * Result of the most recent ore scan, shared between scanOreSight (writer) and draw (reader);
     * it is cleared whenever Ore Sight cannot apply.
     */
    private static final List<ColoredBlock> oreSightBlocks = new ArrayList<>();
    private static int scanCooldown;

    public static void tick(Minecraft client) {
        if (client.level == null || client.player == null) {
            oreSightBlocks.clear();
            scanCooldown = 0;
            return;
        }

        ItemStack tool = heldPickaxe(client);
        if (!ProgressionData.isPickaxe(tool)) {
            oreSightBlocks.clear();
            scanCooldown = 0;
            return;
        }

        if (ProgressionData.isOreSightEnabled(tool)) {
            // Scanning is throttled, but the stored list is still redrawn every tick in between.
            if (scanCooldown-- <= 0) {
                scanCooldown = ORE_SIGHT_SCAN_INTERVAL;
                scanOreSight(client);
            }
        } else {
            oreSightBlocks.clear();
            scanCooldown = 0;
        }

        // The vein preview is recomputed every tick without throttling, so it follows the
        // crosshair immediately.
        draw(client, tool, veinPreview(client, tool));
    }

    /**
     * Collects every per-tick outline for the current tick into a gizmo
     * collection.
     */
    private static void draw(
            Minecraft client,
            ItemStack tool,
            List<BlockPos> veinPreview
    ) {
        // Skips opening a gizmo collection when there is nothing to draw.
        if (oreSightBlocks.isEmpty() && veinPreview.isEmpty()) {
            return;
        }

        double oreOpacity = ProgressionData.oreSightOpacityMultiplier(tool);
        // Gizmos added inside this block are collected as per-tick gizmos, and the collection is
        // closed when the block exits.
        try (var ignored = client.collectPerTickGizmos()) {
            // An opacity of zero hides ore outlines only; the vein preview below is always drawn
            // at fixed alpha.
            if (oreOpacity > 0.0D) {
                for (ColoredBlock block : oreSightBlocks) {
                    addOreSightOutline(block.pos(), block.color(), oreOpacity);
                }
            }
            for (BlockPos pos : veinPreview) {
                // The vein preview is white with a faint fill, plus a dark wider bracket under a
                // narrower white one for contrast.
                addOreSightGlow(pos, VEIN_PREVIEW_COLOR, 0x14FFFFFF);
                addCornerOutline(pos, 0x99000000, VEIN_BACKING_WIDTH, OUTLINE_PERSIST_MS);
                addCornerOutline(pos, VEIN_PREVIEW_COLOR, VEIN_CORNER_WIDTH, OUTLINE_PERSIST_MS);
            }
        }
    }

    private static void addOreSightOutline(BlockPos pos, int color, double opacity) {
        // Every alpha scales with opacity; for iron (white, not dark) at opacity 0.5, the fill
        // alpha is round(28*0.5)=14, the stroke alpha 92, the black backing alpha round(76.5)=77
        // and the corner alpha round(127.5)=128.
        addOreSightGlow(pos, color, withAlpha(color, scaledAlpha(isDark(color) ? 40 : 28, opacity)), scaledAlpha(184, opacity));
        addCornerOutline(pos, backingColor(color, opacity), ORE_BACKING_WIDTH, OUTLINE_PERSIST_MS);
        addCornerOutline(pos, withAlpha(color, scaledAlpha(255, opacity)), ORE_CORNER_WIDTH, OUTLINE_PERSIST_MS);
    }

    private static void addOreSightGlow(BlockPos pos, int color, int fillColor) {
        addOreSightGlow(pos, color, fillColor, 184);
    }

    private static void addOreSightGlow(BlockPos pos, int color, int fillColor, int strokeAlpha) {
        // Emits nothing when both the stroke and the fill would be fully transparent, for example
        // when opacity rounds every alpha to 0.
        if (strokeAlpha <= 0 && ((fillColor >>> 24) & 0xFF) <= 0) {
            return;
        }
        // Grown by 0.018 on every side, so the box faces sit just outside the block's faces.
        AABB box = new AABB(pos).inflate(GLOW_INFLATE);
        GizmoStyle style = GizmoStyle.strokeAndFill(withAlpha(color, strokeAlpha), ORE_GLOW_STROKE_WIDTH, fillColor);
        GizmoProperties properties = Gizmos.cuboid(box, style, false).persistForMillis(OUTLINE_PERSIST_MS);
        properties.setAlwaysOnTop();
    }

    /**
     * Draws 8 corners with 3 segments each (24 lines), each segment CORNER_LENGTH long and running
     * along one edge of the box.
     */
    private static void addCornerOutline(BlockPos pos, int color, float width, int millis) {
        double x0 = pos.getX() + CORNER_INSET;
        double y0 = pos.getY() + CORNER_INSET;
        double z0 = pos.getZ() + CORNER_INSET;
        double x1 = pos.getX() + 1.0D - CORNER_INSET;
        double y1 = pos.getY() + 1.0D - CORNER_INSET;
        double z1 = pos.getZ() + 1.0D - CORNER_INSET;

        for (int xi = 0; xi <= 1; xi++) {
            for (int yi = 0; yi <= 1; yi++) {
                for (int zi = 0; zi <= 1; zi++) {
                    double cx = xi == 0 ? x0 : x1;
                    double cy = yi == 0 ? y0 : y1;
                    double cz = zi == 0 ? z0 : z1;
                    // Lower corners extend in the positive direction and upper corners in the
                    // negative direction, so every segment points along an edge into the box
                    // rather than away from it.
                    double sx = xi == 0 ? 1.0D : -1.0D;
                    double sy = yi == 0 ? 1.0D : -1.0D;
                    double sz = zi == 0 ? 1.0D : -1.0D;

                    Vec3 corner = new Vec3(cx, cy, cz);
                    addLine(corner, new Vec3(cx + sx * CORNER_LENGTH, cy, cz), color, width, millis);
                    addLine(corner, new Vec3(cx, cy + sy * CORNER_LENGTH, cz), color, width, millis);
                    addLine(corner, new Vec3(cx, cy, cz + sz * CORNER_LENGTH), color, width, millis);
                }
            }
        }
    }

    private static void addLine(Vec3 from, Vec3 to, int color, float width, int millis) {
        GizmoProperties properties = Gizmos.line(from, to, color, width).persistForMillis(millis);
        properties.setAlwaysOnTop();
    }

    private static int withAlpha(int color, int alpha) {
        // Replaces the top byte; alpha must be 0 to 255, which scaledAlpha guarantees for its
        // callers.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Dark ore colours get a light backing and light colours a dark one, so the coloured bracket
     * on top stays visible.
     */
    private static int backingColor(int color, double opacity) {
        return isDark(color)
                ? withAlpha(0xFFFFFFFF, scaledAlpha(191, opacity))
                : withAlpha(0xFF000000, scaledAlpha(153, opacity));
    }

    private static int scaledAlpha(int alpha, double opacity) {
        // Opacity is clamped to [0, 1] before scaling, so an opacity of 1.5 acts like 1.0 and a
        // negative one yields 0.
        return Math.max(0, Math.min(255, (int) Math.round(alpha * Math.max(0.0D, Math.min(1.0D, opacity)))));
    }

    private static boolean isDark(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        // Weighted sum of the channels with weights 30/59/11; for coal 0x202020 it is 3200 and for
        // lapis 0x2F63FF it is 1410+5841+2805=10056, so both count as dark, while white gives
        // 25500.
        return red * 30 + green * 59 + blue * 11 < 11500;
    }

    private static void scanOreSight(Minecraft client) {
        oreSightBlocks.clear();
        BlockPos center = client.player.blockPosition();
        Vec3 eye = client.player.getEyePosition();
        // The loops cover a 21-block cube (9261 positions), and this squared radius of 10.75 trims
        // it to a sphere measured from the eye to each block centre.
        double maxDistanceSqr = (ORE_SIGHT_RANGE + 0.75D) * (ORE_SIGHT_RANGE + 0.75D);

        for (int dx = -ORE_SIGHT_RANGE; dx <= ORE_SIGHT_RANGE; dx++) {
            for (int dy = -ORE_SIGHT_RANGE; dy <= ORE_SIGHT_RANGE; dy++) {
                for (int dz = -ORE_SIGHT_RANGE; dz <= ORE_SIGHT_RANGE; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    // Positions in unloaded chunks are skipped, so the scan does not request their
                    // block state.
                    if (!client.level.isLoaded(pos)) {
                        continue;
                    }

                    if (eye.distanceToSqr(Vec3.atCenterOf(pos)) > maxDistanceSqr) {
                        continue;
                    }

                    BlockState state = client.level.getBlockState(pos);
                    if (MiningLogic.isOre(state)) {
                        oreSightBlocks.add(new ColoredBlock(pos.immutable(), oreColor(state)));
                    }
                }
            }
        }
    }

    /**
     * Breadth-first flood fill from the targeted ore across all 26 neighbours, keeping only ores
     * of the same oreFamily as the start block; it returns an empty list unless Vein Miner is on
     * and the crosshair is on a loaded ore block.
     */
    private static List<BlockPos> veinPreview(Minecraft client, ItemStack tool) {
        if (!ProgressionData.isVeinMinerEnabled(tool) || client.hitResult == null || client.hitResult.getType() != HitResult.Type.BLOCK) {
            return List.of();
        }

        BlockPos start = ((BlockHitResult) client.hitResult).getBlockPos();
        if (!client.level.isLoaded(start)) {
            return List.of();
        }

        BlockState startState = client.level.getBlockState(start);
        if (!MiningLogic.isOre(startState)) {
            return List.of();
        }

        String family = oreFamily(startState);
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        List<BlockPos> result = new ArrayList<>();
        queue.add(start.immutable());

        while (!queue.isEmpty() && result.size() < VEIN_LIMIT) {
            BlockPos current = queue.remove();
            // A position can be queued several times before it is visited, because seen is only
            // updated on dequeue; this check makes each position count once.
            if (!seen.add(current)) {
                continue;
            }
            if (!client.level.isLoaded(current)) {
                continue;
            }

            BlockState state = client.level.getBlockState(current);
            // Matching is by family, not by block, so stone and deepslate coal ore join into one
            // vein.
            if (!MiningLogic.isOre(state) || !oreFamily(state).equals(family)) {
                continue;
            }

            result.add(current.immutable());
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        BlockPos next = current.offset(dx, dy, dz).immutable();
                        if (!seen.contains(next)) {
                            queue.add(next);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Prefers the main hand, then the off hand; if neither holds a pickaxe it returns the
     * main-hand stack, which tick's isPickaxe check then rejects.
     */
    private static ItemStack heldPickaxe(Minecraft client) {
        ItemStack main = client.player.getItemInHand(InteractionHand.MAIN_HAND);
        if (ProgressionData.isPickaxe(main)) {
            return main;
        }

        ItemStack off = client.player.getItemInHand(InteractionHand.OFF_HAND);
        return ProgressionData.isPickaxe(off) ? off : main;
    }

    /**
     * Checks run in the same order as in oreFamily, and the first match wins; any other ore is
     * outlined in white.
     */
    private static int oreColor(BlockState state) {
        if (isCoalOre(state)) return 0xFF202020;
        if (state.is(BlockTags.COPPER_ORES)) return 0xFFFF8A00;
        if (state.is(BlockTags.IRON_ORES)) return 0xFFFFFFFF;
        if (state.is(BlockTags.GOLD_ORES)) return 0xFFFFD000;
        if (isRedstoneOre(state)) return 0xFFFF2020;
        if (isLapisOre(state)) return 0xFF2F63FF;
        if (isDiamondOre(state)) return 0xFF00E5FF;
        if (isEmeraldOre(state)) return 0xFF00FF66;
        if (state.is(Blocks.NETHER_QUARTZ_ORE)) return 0xFFFFF4E0;
        if (state.is(Blocks.ANCIENT_DEBRIS)) return 0xFFFF7A3D;
        return 0xFFFFFFFF;
    }

    /**
     * Ores matching none of these checks all share "none", so veinPreview treats any two such ores
     * as one family.
     */
    private static String oreFamily(BlockState state) {
        if (isCoalOre(state)) return "coal";
        if (state.is(BlockTags.COPPER_ORES)) return "copper";
        if (state.is(BlockTags.IRON_ORES)) return "iron";
        if (state.is(BlockTags.GOLD_ORES)) return "gold";
        if (isRedstoneOre(state)) return "redstone";
        if (isLapisOre(state)) return "lapis";
        if (isDiamondOre(state)) return "diamond";
        if (isEmeraldOre(state)) return "emerald";
        if (state.is(Blocks.NETHER_QUARTZ_ORE)) return "quartz";
        if (state.is(Blocks.ANCIENT_DEBRIS)) return "ancient_debris";
        return "none";
    }

    private static boolean isCoalOre(BlockState state) {
        return state.is(Blocks.COAL_ORE) || state.is(Blocks.DEEPSLATE_COAL_ORE);
    }

    private static boolean isRedstoneOre(BlockState state) {
        return state.is(Blocks.REDSTONE_ORE) || state.is(Blocks.DEEPSLATE_REDSTONE_ORE);
    }

    private static boolean isLapisOre(BlockState state) {
        return state.is(Blocks.LAPIS_ORE) || state.is(Blocks.DEEPSLATE_LAPIS_ORE);
    }

    private static boolean isDiamondOre(BlockState state) {
        return state.is(Blocks.DIAMOND_ORE) || state.is(Blocks.DEEPSLATE_DIAMOND_ORE);
    }

    private static boolean isEmeraldOre(BlockState state) {
        return state.is(Blocks.EMERALD_ORE) || state.is(Blocks.DEEPSLATE_EMERALD_ORE);
    }

    private record ColoredBlock(BlockPos pos, int color) {
    }
}
