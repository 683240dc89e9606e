/*
 * Runs server-side pickaxe mining. A before-break hook takes over survival breaks of stone and ore
 * made with a pickaxe that can drop them, cancels the vanilla break and breaks the block itself,
 * or its whole connected vein when vein mining applies. Each broken block goes through breakOne,
 * which smelts, multiplies, grants tool and player XP and sends drops to the inventory, the bag or
 * the ground, and uses the placed-block record to deny bonuses on player-placed blocks. A per-tick
 * hook applies helmet night vision, pickaxe Haste and the durability action bar, sharing the
 * static tick counter with the mining path.
 */
package com.zenvorix.miningprogression;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class MiningLogic {
    /**
     * Upper bound on positions one vein collection accepts, counting the starting block.
     */
    private static final int VEIN_LIMIT = 96;
    /**
     * Keys from key() for breaks that mine is handling right now; each entry is removed in a
     * finally block, so an exception cannot leave a position locked.
     */
    private static final Set<String> ACTIVE_BREAKS = ConcurrentHashMap.newKeySet();
    /**
     * Night vision is applied for 1200 ticks (60 s) and renewed once it drops under 900 ticks (45
     * s), so a worn helmet refreshes it about every 300 ticks and it does not run out.
     */
    private static final int HELMET_NIGHT_VISION_DURATION = 20 * 60;
    private static final int HELMET_NIGHT_VISION_REFRESH_AT = 20 * 45;

    /**
     * Server ticks counted by tickPlayers; it drives both the one-second action bar rhythm and the
     * TIMED HUD window.
     */
    private static int tickCounter = 0;
    /**
     * The tickCounter value at each player's last block mined through this class. The TIMED tool
     * HUD shows for 100 ticks (5 seconds) after it.
     */
    private static final Map<UUID, Integer> LAST_MINED_TICK = new ConcurrentHashMap<>();
    private static final int TIMED_HUD_TICKS = 100;

    private MiningLogic() {}

    /**
     * Must run once at mod start; it hooks the before-break, after-break and end-of-server-tick
     * events.
     */
    public static void register() {
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // Client-side breaks and breaks by non-server players go ahead unchanged.
            if (!(world instanceof ServerLevel serverWorld) || !(player instanceof ServerPlayer serverPlayer)) {
                return true;
            }

            if (serverPlayer.isCreative()) {
                return true;
            }

            ItemStack tool = serverPlayer.getItemInHand(InteractionHand.MAIN_HAND);
            // Applied before the checks, so the upgrade reaches the stack even when this break is
            // left to vanilla.
            ProgressionData.applyDurabilityUpgrade(tool);
            // Returning true lets vanilla handle anything that is not a stone or ore block mined
            // with a pickaxe able to drop it.
            if (!ProgressionData.isPickaxe(tool) || !isMiningBlock(state) || !tool.isCorrectToolForDrops(state)) {
                return true;
            }

            String key = key(serverWorld, pos);
            // A key already in the set means this position is mid-break here; the repeat event is
            // cancelled rather than mined twice.
            if (!ACTIVE_BREAKS.add(key)) {
                return false;
            }

            try {
                mine(serverWorld, serverPlayer, pos, state, blockEntity, tool);
            } finally {
                ACTIVE_BREAKS.remove(key);
            }
            // Cancels the vanilla break, since mine has already removed the block and dealt with
            // its drops.
            return false;
        });

        // Fires only for breaks vanilla carried out, which are those the BEFORE hook let through;
        // clearing the placed mark stops a later block at that spot being treated as placed.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world instanceof ServerLevel serverWorld && isMiningBlock(state)) {
                PlacedBlocksState.get(serverWorld).clear(pos);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(MiningLogic::tickPlayers);
    }

    /**
     * Breaks the start block, or its vein, in list order, and charges one durability per block
     * actually broken. It stops as soon as the pickaxe breaks, and any targets after that stay in
     * the world.
     */
    private static void mine(ServerLevel world, ServerPlayer player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        // Set first, so the HUD window counts from this break even if the tool breaks partway
        // through the vein.
        LAST_MINED_TICK.put(player.getUUID(), tickCounter);
        List<BlockPos> targets = List.of(pos.immutable());
        // Vein mining starts only from a natural block; a placed ore is broken alone.
        boolean naturalStart = !PlacedBlocksState.get(world).isPlaced(pos);

        if (naturalStart && isOre(state) && ProgressionData.isVeinMinerEnabled(tool)) {
            targets = collectVein(world, pos, state, tool);
            // The effects play only when the vein holds more than the start block.
            if (targets.size() > 1) {
                playVeinEffects(world, pos, targets.size());
            }
        }

        for (BlockPos target : targets) {
            // The state is re-read rather than taken from collection time; a target that is no
            // longer a minable block is skipped without costing durability.
            BlockState targetState = world.getBlockState(target);
            if (!isMiningBlock(targetState) || !tool.isCorrectToolForDrops(targetState)) {
                continue;
            }

            BlockEntity targetEntity = world.getBlockEntity(target);
            breakOne(world, player, target, targetState, targetEntity, tool);
            if (damageTool(player, tool)) {
                break;
            }
        }

        // Pushes the tool's new durability and any inventory changes to the client.
        player.containerMenu.broadcastChanges();
    }

    /**
     * Drops are computed from the pre-break state with the player's tool, then smelted, then
     * multiplied, so bonuses multiply the smelted output. For example, natural iron ore with
     * auto-smelt and a fortune multiplier of 3 gives one raw iron, smelted to one ingot, then 3
     * ingots. Silk touch turns off both smelting and the ore multiplier.
     */
    private static void breakOne(ServerLevel world, ServerPlayer player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        PlacedBlocksState placedState = PlacedBlocksState.get(world);
        // Natural status is read before clear() wipes the mark; placed blocks still drop normally
        // but get no multipliers or XP.
        boolean natural = !placedState.isPlaced(pos);
        placedState.clear(pos);

        List<ItemStack> drops = new ArrayList<>(Block.getDrops(state, world, pos, blockEntity, player, tool));
        boolean smelted = false;
        if (ProgressionData.isAutoSmeltEnabled(tool) && !ProgressionData.hasSilkTouch(tool)) {
            SmeltResult result = smeltDrops(world, drops);
            drops = result.drops();
            smelted = result.changed();
        }

        if (natural && isOre(state) && !ProgressionData.hasSilkTouch(tool) && ProgressionData.fortuneMultiplier(tool) > 1) {
            drops = multiplyDrops(drops, ProgressionData.fortuneMultiplier(tool));
        }

        // Non-ore blocks such as stone use a separate block multiplier; natural ores only get the
        // fortune one.
        if (natural && !isOre(state) && ProgressionData.blockMultiplier(tool) > 1) {
            drops = multiplyDrops(drops, ProgressionData.blockMultiplier(tool));
        }

        // Block break particles and sound. Only the block the player broke is left out for them,
        // as their client shows that one itself; vein blocks are sent to them too.
        world.levelEvent(ACTIVE_BREAKS.contains(key(world, pos)) ? player : null, LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        // Notifies neighbours and sends the change to clients.
        world.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

        if (natural) {
            // For example, a diamond ore (base 20) with a mining XP multiplier of 2 adds 40 tool
            // XP. Stone adds 1 times the multiplier, and its base player XP of 0 makes
            // awardPlayerXp return at once.
            int miningXp = baseMiningXp(state) * ProgressionData.miningXpMultiplier(tool);
            ProgressionData.addMiningXp(tool, miningXp);
            int playerXp = basePlayerXp(state) * ProgressionData.playerXpMultiplier(tool);
            awardPlayerXp(player, tool, playerXp);
        }

        if (smelted) {
            playAutoSmeltEffects(world, pos);
        }

        // Drops pass through auto-collect first, then the bag, then the ground; each stage gets
        // only what the previous one could not take.
        List<ItemStack> leftovers = ProgressionData.isAutoCollectEnabled(tool) ? insertIntoInventory(player, drops) : drops;
        leftovers = ProgressionData.isBagEnabled(tool) ? MiningBag.storeDrops(player, leftovers) : leftovers;

        for (ItemStack stack : leftovers) {
            if (!stack.isEmpty()) {
                Block.popResource(world, pos, stack);
            }
        }
    }

    /**
     * Breadth-first fill over all 26 neighbours (faces, edges and corners) that accepts natural
     * ores of the start's family the tool can drop. Stone and deepslate variants share a family,
     * so a mixed iron vein is taken whole. It stops once VEIN_LIMIT positions are accepted, and
     * the start, checked like any other position, is first when accepted.
     */
    private static List<BlockPos> collectVein(ServerLevel world, BlockPos start, BlockState startState, ItemStack tool) {
        String family = oreFamily(startState);
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        List<BlockPos> result = new ArrayList<>();
        queue.add(start.immutable());

        while (!queue.isEmpty() && result.size() < VEIN_LIMIT) {
            BlockPos current = queue.remove();
            // One position can be queued from several neighbours before it is visited; this drops
            // the repeats.
            if (!seen.add(current)) {
                continue;
            }

            BlockState state = world.getBlockState(current);
            // Rejected positions are not expanded, so the fill does not cross non-matching or
            // placed blocks.
            if (!isOre(state) || !oreFamily(state).equals(family) || !tool.isCorrectToolForDrops(state) || PlacedBlocksState.get(world).isPlaced(current)) {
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
     * Takes one durability point and reports whether the tool is now gone, which ends the vein
     * loop in mine; tools that cannot take damage cost nothing and never stop it.
     */
    private static boolean damageTool(ServerPlayer player, ItemStack tool) {
        if (!tool.isDamageableItem()) {
            return false;
        }

        ProgressionData.applyDurabilityUpgrade(tool);
        tool.hurtAndBreak(1, player, InteractionHand.MAIN_HAND);
        return tool.isEmpty() || tool.isBroken();
    }

    /**
     * With a mending level and a damaged tool, each XP point repairs up to 2 damage and only the
     * rest goes to the player. For example, 5 XP on 3 damage repairs 3, uses (3+1)/2 = 2 points
     * and gives 3; 3 XP on 7 damage repairs 6, uses 3 and gives none.
     */
    private static void awardPlayerXp(ServerPlayer player, ItemStack tool, int xp) {
        if (xp <= 0) {
            return;
        }

        int remaining = xp;
        if (ProgressionData.mendingLevel(tool) > 0 && tool.isDamaged()) {
            int repair = Math.min(tool.getDamageValue(), remaining * 2);
            tool.setDamageValue(tool.getDamageValue() - repair);
            // Rounds up, so an odd repair still costs a whole point; repair is at most
            // remaining*2, so remaining cannot go below zero.
            remaining -= (repair + 1) / 2;
        }

        if (remaining > 0) {
            player.giveExperiencePoints(remaining);
        }
    }

    /**
     * Each drop with a smelting recipe is replaced by its output split into legal stacks, and
     * drops with no recipe pass through; changed is true once any drop was smelted.
     */
    private static SmeltResult smeltDrops(ServerLevel world, List<ItemStack> drops) {
        List<ItemStack> output = new ArrayList<>();
        boolean changed = false;
        for (ItemStack drop : drops) {
            ItemStack smelted = smelt(world, drop);
            if (smelted.isEmpty()) {
                output.add(drop);
            } else {
                output.addAll(splitStack(smelted));
                changed = true;
            }
        }
        return new SmeltResult(output, changed);
    }

    /**
     * Looks up the recipe with a single item, then scales the output by the input count, so 3 raw
     * copper give 3 ingots when the recipe yields one. It returns EMPTY for an empty input, no
     * recipe or an empty output.
     */
    private static ItemStack smelt(ServerLevel world, ItemStack inputStack) {
        if (inputStack.isEmpty()) {
            return ItemStack.EMPTY;
        }

        ItemStack single = inputStack.copyWithCount(1);
        SingleRecipeInput input = new SingleRecipeInput(single);
        Optional<RecipeHolder<SmeltingRecipe>> match = world.getServer().getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, input, world);

        if (match.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // The count below is set on a copy, not on the stack assemble returned.
        ItemStack result = match.get().value().assemble(input).copy();
        if (result.isEmpty()) {
            return ItemStack.EMPTY;
        }
        result.setCount(result.getCount() * inputStack.getCount());
        return result;
    }

    /**
     * Offers each non-empty drop to the inventory as a copy, so the caller's list is left as it
     * was; Inventory.add shrinks the copy by what fit, and whatever remains becomes a leftover.
     */
    private static List<ItemStack> insertIntoInventory(ServerPlayer player, List<ItemStack> drops) {
        List<ItemStack> leftovers = new ArrayList<>();
        for (ItemStack drop : drops) {
            if (drop.isEmpty()) {
                continue;
            }

            ItemStack stack = drop.copy();
            player.getInventory().add(stack);
            if (!stack.isEmpty()) {
                leftovers.add(stack);
            }
        }

        // The menu is synced only when fewer stacks come back than went in.
        if (leftovers.size() != drops.size()) {
            player.containerMenu.broadcastChanges();
        }
        return leftovers;
    }

    /**
     * Scales each non-empty drop by the multiplier and splits oversize results; for example, 2 raw
     * gold times 3 gives one stack of 6.
     */
    private static List<ItemStack> multiplyDrops(List<ItemStack> drops, int multiplier) {
        List<ItemStack> output = new ArrayList<>();
        for (ItemStack drop : drops) {
            if (drop.isEmpty()) {
                continue;
            }

            ItemStack copy = drop.copy();
            copy.setCount(drop.getCount() * multiplier);
            output.addAll(splitStack(copy));
        }
        return output;
    }

    /**
     * Cuts a stack into pieces no larger than the item's max stack size, so 130 cobblestone
     * becomes 64, 64 and 2. The floor of 1 keeps the loop finite even if a max size of 0 were
     * reported, and a count of 0 or less gives an empty list.
     */
    private static List<ItemStack> splitStack(ItemStack stack) {
        List<ItemStack> output = new ArrayList<>();
        int amount = stack.getCount();
        int max = Math.max(1, stack.getMaxStackSize());
        while (amount > 0) {
            ItemStack part = stack.copy();
            part.setCount(Math.min(max, amount));
            output.add(part);
            amount -= part.getCount();
        }
        return output;
    }

    /**
     * Runs at the end of each server tick for every online player.
     */
    private static void tickPlayers(MinecraftServer server) {
        tickCounter++;
        // The action bar updates once every 20 ticks, which is one second.
        boolean showActionbar = tickCounter % 20 == 0;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            applyMiningHelmetNightVision(player);

            ItemStack tool = player.getItemInHand(InteractionHand.MAIN_HAND);
            if (!ProgressionData.isPickaxe(tool)) {
                continue;
            }

            ProgressionData.applyDurabilityUpgrade(tool);
            int speedLevel = ProgressionData.getLevel(tool, "SpeedLevel");
            if (speedLevel > 0) {
                int amplifier = speedLevel >= 3 ? 1 : 0;
                player.addEffect(new MobEffectInstance(MobEffects.HASTE, 40, amplifier, true, false, true));
            }

            if (showActionbar && tool.isDamageableItem() && toolHudShown(player)) {
                // For example, max damage 250 with damage 40 shows Durability: 210/250; the value
                // is clamped at 0.
                int left = Math.max(0, tool.getMaxDamage() - tool.getDamageValue());
                player.sendSystemMessage(Component.literal("Pickaxe XP: " + ProgressionData.getSpendableXp(tool) + " | Durability: " + left + "/" + tool.getMaxDamage())
                        .withStyle(ChatFormatting.GOLD), true);
            }
        }
    }

    /**
     * In TIMED mode the HUD shows only if the player mined through this class within the last
     * TIMED_HUD_TICKS ticks; a player with no recorded mining does not see it.
     */
    private static boolean toolHudShown(ServerPlayer player) {
        return switch (HudSettings.toolHudMode(player)) {
            case ALWAYS -> true;
            case HIDDEN -> false;
            case TIMED -> {
                Integer lastMined = LAST_MINED_TICK.get(player.getUUID());
                yield lastMined != null && tickCounter - lastMined <= TIMED_HUD_TICKS;
            }
        };
    }

    /**
     * Only the mining helmet in the head slot grants night vision; with any other helmet, an
     * existing effect is left alone.
     */
    private static void applyMiningHelmetNightVision(ServerPlayer player) {
        ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
        if (helmet.getItem() != MiningProgressionMod.MINING_HELMET) {
            return;
        }

        MobEffectInstance current = player.getEffect(MobEffects.NIGHT_VISION);
        if (current == null || current.getDuration() < HELMET_NIGHT_VISION_REFRESH_AT) {
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, HELMET_NIGHT_VISION_DURATION, 0, true, false, true));
        }
    }

    /**
     * Blocks this class takes over: every ore from isOre, overworld and nether base stone, and the
     * listed extra stone-like blocks.
     */
    public static boolean isMiningBlock(BlockState state) {
        return isOre(state)
                || state.is(BlockTags.BASE_STONE_OVERWORLD)
                || state.is(BlockTags.BASE_STONE_NETHER)
                || state.is(Blocks.TUFF)
                || state.is(Blocks.CALCITE)
                || state.is(Blocks.DRIPSTONE_BLOCK)
                || state.is(Blocks.POINTED_DRIPSTONE)
                || state.is(Blocks.COBBLESTONE)
                || state.is(Blocks.MOSSY_COBBLESTONE)
                || state.is(Blocks.OBSIDIAN)
                || state.is(Blocks.CRYING_OBSIDIAN)
                || state.is(Blocks.AMETHYST_BLOCK)
                || state.is(Blocks.BUDDING_AMETHYST);
    }

    public static boolean isOre(BlockState state) {
        return isCoalOre(state)
                || state.is(BlockTags.COPPER_ORES)
                || state.is(BlockTags.IRON_ORES)
                || state.is(BlockTags.GOLD_ORES)
                || isRedstoneOre(state)
                || isLapisOre(state)
                || isDiamondOre(state)
                || isEmeraldOre(state)
                || state.is(Blocks.NETHER_QUARTZ_ORE)
                || state.is(Blocks.ANCIENT_DEBRIS);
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

    /**
     * Tool XP per natural block, ranked by ore; non-ore mining blocks give 1.
     */
    private static int baseMiningXp(BlockState state) {
        if (state.is(Blocks.ANCIENT_DEBRIS)) return 30;
        if (isDiamondOre(state) || isEmeraldOre(state)) return 20;
        if (state.is(BlockTags.GOLD_ORES) || isRedstoneOre(state) || isLapisOre(state)) return 10;
        if (state.is(BlockTags.IRON_ORES) || state.is(BlockTags.COPPER_ORES) || state.is(Blocks.NETHER_QUARTZ_ORE)) return 6;
        if (isCoalOre(state)) return 4;
        if (isOre(state)) return 5;
        return 1;
    }

    /**
     * Player XP per natural block; non-ores give 0, so stone never awards player XP.
     */
    private static int basePlayerXp(BlockState state) {
        if (!isOre(state)) return 0;
        if (state.is(Blocks.ANCIENT_DEBRIS)) return 8;
        if (isDiamondOre(state) || isEmeraldOre(state)) return 5;
        if (isRedstoneOre(state) || isLapisOre(state) || state.is(Blocks.NETHER_QUARTZ_ORE)) return 3;
        return 1;
    }

    /**
     * Groups stone and deepslate variants under one name for vein matching; collectVein rejects
     * non-ores through isOre before the "none" result matters.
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

    private static void playVeinEffects(ServerLevel world, BlockPos pos, int count) {
        // Pitch rises with vein size, so 24 blocks give 1.3 and 48 or more cap it at 1.6; the
        // particle count is 8 plus the size, capped at 40 from 32 blocks.
        world.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.9F, 1.0F + Math.min(0.6F, count / 80.0F));
        world.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.7F, 1.4F);
        world.sendParticles(ParticleTypes.CRIT, pos.getX() + 0.5, pos.getY() + 0.7, pos.getZ() + 0.5, Math.min(40, 8 + count), 0.45, 0.45, 0.45, 0.08);
    }

    private static void playAutoSmeltEffects(ServerLevel world, BlockPos pos) {
        world.playSound(null, pos, SoundEvents.FURNACE_FIRE_CRACKLE, SoundSource.BLOCKS, 0.85F, 1.25F);
        world.sendParticles(ParticleTypes.FLAME, pos.getX() + 0.5, pos.getY() + 0.55, pos.getZ() + 0.5, 12, 0.25, 0.25, 0.25, 0.035);
        world.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 0.65, pos.getZ() + 0.5, 5, 0.18, 0.18, 0.18, 0.015);
    }

    private static String key(ServerLevel world, BlockPos pos) {
        // Dimension identifier plus packed position, so the same coordinates in different
        // dimensions get different keys.
        return world.dimension().identifier() + ":" + pos.asLong();
    }

    /**
     * The smelted drop list, and whether any drop was smelted, which decides whether the
     * auto-smelt effects play.
     */
    private record SmeltResult(List<ItemStack> drops, boolean changed) {}
}
