/*
 * Keeps a pickaxe's mining progression in one compound tag inside the item's custom-data
 * component: an XP balance and lifetime total, upgrade levels, unlock and enable flags, an
 * ore-sight opacity and a recorded base max damage. Every read goes through readRoot and every
 * write through updateRoot, which copies the tag, applies a change and sets the component again.
 * The player-facing actions (buyUpgrade, toggleFeature, repairPickaxe, setOreSightOpacity) check
 * that the stack is a pickaxe first. They then spend XP where needed, write the new state, sync
 * the open container and send a short status message. The remaining getters turn stored levels
 * into multipliers, and applyDurabilityUpgrade turns the durability level into the item's max
 * damage.
 */
package com.zenvorix.miningprogression;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class ProgressionData {
    /**
     * Key of the compound inside custom data that holds all progression values for the stack.
     */
    public static final String ROOT = "MiningProgression";

    /**
     * Each cost table is indexed by the current level, and its length is the max level; speed at
     * level 1 costs 250 for the next step, and at level 3 nextCost returns -1.
     */
    private static final int[] SPEED_COSTS = {100, 250, 500};
    private static final int[] DURABILITY_COSTS = {100, 150, 225, 325, 450, 600, 800, 1000};
    private static final int[] MULTIPLIER_COSTS = {150, 300, 500, 750};
    private static final int[] XP_BOOST_COSTS = {125, 200, 325, 500};
    private static final int[] FORTUNE_COSTS = {500, 900};
    public static final int AUTO_SMELT_COST = 600;
    public static final int VEIN_MINER_COST = 2000;
    public static final int AUTO_COLLECT_COST = 500;
    public static final int ORE_SIGHT_COST = 1500;
    public static final int REPAIR_COST = 5000;
    /**
     * Percent used when no opacity has been stored on the stack.
     */
    public static final int DEFAULT_ORE_SIGHT_OPACITY = 100;
    /**
     * Holds the pickaxe's max damage before any upgrade, so each level scales from this base
     * rather than compounding on an already raised value.
     */
    private static final String BASE_MAX_DAMAGE_KEY = "BaseMaxDamage";

    private ProgressionData() {
    }

    /**
     * Used as the gate for every player action and for applyDurabilityUpgrade; an empty stack is
     * rejected before the tag check.
     */
    public static boolean isPickaxe(ItemStack stack) {
        return !stack.isEmpty() && stack.is(ItemTags.PICKAXES);
    }

    private static CompoundTag customTag(ItemStack stack) {
        // copyTag yields a copy, so edits to the returned tag only reach the stack when updateRoot
        // writes it back.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static CompoundTag readRoot(ItemStack stack) {
        // A stack with no progression data gives an empty compound, so every getter falls back to
        // its default instead of failing.
        return customTag(stack).getCompoundOrEmpty(ROOT);
    }

    /**
     * Each call is a full read-modify-write of the component, so several calls in a row each see
     * the previous call's result.
     */
    private static void updateRoot(ItemStack stack, Consumer<CompoundTag> mutator) {
        CompoundTag custom = customTag(stack);
        CompoundTag data = custom.getCompoundOrEmpty(ROOT).copy();
        mutator.accept(data);
        custom.put(ROOT, data);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(custom));
    }

    public static int getSpendableXp(ItemStack stack) {
        return readRoot(stack).getIntOr("SpendableXp", 0);
    }

    public static int getTotalXp(ItemStack stack) {
        return readRoot(stack).getIntOr("TotalXp", 0);
    }

    public static void addMiningXp(ItemStack stack, int amount) {
        // Zero and negative amounts are ignored, so XP can only be reduced through spend.
        if (amount <= 0) {
            return;
        }
        updateRoot(stack, data -> {
            // Both counters grow by the same amount, and Math.max(0, ...) turns a sum that wraps
            // past the int range into 0 rather than a negative balance.
            data.putInt("SpendableXp", Math.max(0, data.getIntOr("SpendableXp", 0) + amount));
            data.putInt("TotalXp", Math.max(0, data.getIntOr("TotalXp", 0) + amount));
        });
    }

    /**
     * Lowers only the spendable balance and leaves TotalXp alone; a balance of 300 and a cost of
     * 250 leaves 50, while a balance below the cost returns false and writes nothing.
     */
    private static boolean spend(ItemStack stack, int cost) {
        int xp = getSpendableXp(stack);
        if (xp < cost) {
            return false;
        }
        updateRoot(stack, data -> data.putInt("SpendableXp", xp - cost));
        return true;
    }

    public static int getLevel(ItemStack stack, String key) {
        // An empty key, which levelKey returns for one-time features and unknown names, reads as
        // level 0 without touching the tag.
        return key.isEmpty() ? 0 : readRoot(stack).getIntOr(key, 0);
    }

    public static int maxLevel(String upgrade) {
        return switch (upgrade) {
            case "speed" -> SPEED_COSTS.length;
            case "durability" -> DURABILITY_COSTS.length;
            case "multiplier" -> MULTIPLIER_COSTS.length;
            case "miningxp", "playerxp" -> XP_BOOST_COSTS.length;
            case "fortune" -> FORTUNE_COSTS.length;
            // One-time unlocks and unknown names both count as a single level.
            default -> 1;
        };
    }

    public static String levelKey(String upgrade) {
        return switch (upgrade) {
            case "speed" -> "SpeedLevel";
            case "durability" -> "DurabilityLevel";
            case "multiplier" -> "MultiplierLevel";
            case "miningxp" -> "MiningXpLevel";
            case "playerxp" -> "PlayerXpLevel";
            case "fortune" -> "FortuneLevel";
            default -> "";
        };
    }

    /**
     * Returns -1 both when an upgrade is maxed or already unlocked and when the name is unknown;
     * durability at level 8 has no ninth entry and gives -1.
     */
    public static int nextCost(ItemStack stack, String upgrade) {
        int level = getLevel(stack, levelKey(upgrade));
        return switch (upgrade) {
            case "speed" -> level < SPEED_COSTS.length ? SPEED_COSTS[level] : -1;
            case "durability" -> level < DURABILITY_COSTS.length ? DURABILITY_COSTS[level] : -1;
            case "multiplier" -> level < MULTIPLIER_COSTS.length ? MULTIPLIER_COSTS[level] : -1;
            case "miningxp", "playerxp" -> level < XP_BOOST_COSTS.length ? XP_BOOST_COSTS[level] : -1;
            case "fortune" -> level < FORTUNE_COSTS.length ? FORTUNE_COSTS[level] : -1;
            case "autosmelt" -> isAutoSmeltUnlocked(stack) ? -1 : AUTO_SMELT_COST;
            case "veinminer" -> isVeinMinerUnlocked(stack) ? -1 : VEIN_MINER_COST;
            case "autocollect" -> isAutoCollectUnlocked(stack) ? -1 : AUTO_COLLECT_COST;
            case "oresight" -> isOreSightUnlocked(stack) ? -1 : ORE_SIGHT_COST;
            default -> -1;
        };
    }

    public static void buyUpgrade(ServerPlayer player, ItemStack tool, String upgrade) {
        if (!isPickaxe(tool)) {
            tell(player, "Hold the pickaxe you want to upgrade.", ChatFormatting.RED);
            return;
        }
        // One-time features are handled by unlock and never reach the level and cost checks below.
        if (upgrade.equals("autosmelt")) {
            unlock(player, tool, "AutoSmeltUnlocked", "AutoSmeltEnabled", AUTO_SMELT_COST, "Auto-Smelt");
            return;
        }
        if (upgrade.equals("veinminer")) {
            unlock(player, tool, "VeinMinerUnlocked", "VeinMinerEnabled", VEIN_MINER_COST, "Vein Miner");
            return;
        }
        if (upgrade.equals("autocollect")) {
            unlock(player, tool, "AutoCollectUnlocked", "AutoCollectEnabled", AUTO_COLLECT_COST, "Auto-Collect");
            return;
        }
        if (upgrade.equals("oresight")) {
            unlock(player, tool, "OreSightUnlocked", "OreSightEnabled", ORE_SIGHT_COST, "Ore Sight");
            return;
        }

        String key = levelKey(upgrade);
        int max = maxLevel(upgrade);
        int level = getLevel(tool, key);
        int cost = nextCost(tool, upgrade);
        // Any name not matched so far ends here, because levelKey maps it to the empty key.
        if (key.isEmpty()) {
            tell(player, "Unknown upgrade.", ChatFormatting.RED);
            return;
        }
        // Either test marks the upgrade as maxed; cost is -1 whenever level has reached the table
        // length.
        if (level >= max || cost < 0) {
            tell(player, displayName(upgrade) + " is already maxed.", ChatFormatting.YELLOW);
            return;
        }
        // XP is taken before the level is raised, so a failed spend leaves the level unchanged.
        if (!spend(tool, cost)) {
            tell(player, "Not enough Mining XP. Need " + cost + ".", ChatFormatting.RED);
            return;
        }

        // level was read before spend, so this writes exactly one step higher than the level the
        // cost was taken for.
        updateRoot(tool, data -> data.putInt(key, level + 1));
        if (upgrade.equals("durability")) {
            // Raising the durability level changes the max damage right away, instead of waiting
            // for a later repair.
            applyDurabilityUpgrade(tool);
        }
        // Sends the changed stack to the client so menus and tooltips show the new data.
        player.containerMenu.broadcastChanges();
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8F, 1.35F);
        tell(player, displayName(upgrade) + " upgraded to " + (level + 1) + "/" + max + ".", ChatFormatting.GREEN);
    }

    private static void unlock(ServerPlayer player, ItemStack tool, String unlockedKey, String enabledKey, int cost, String name) {
        // A feature already unlocked is refused before any XP is spent, so it cannot be bought
        // twice.
        if (readRoot(tool).getBooleanOr(unlockedKey, false)) {
            tell(player, name + " is already unlocked.", ChatFormatting.YELLOW);
            return;
        }
        if (!spend(tool, cost)) {
            tell(player, "Not enough Mining XP. Need " + cost + ".", ChatFormatting.RED);
            return;
        }
        updateRoot(tool, data -> {
            // Unlocking also switches the feature on, so a fresh purchase takes effect without a
            // separate toggle.
            data.putBoolean(unlockedKey, true);
            data.putBoolean(enabledKey, true);
        });
        player.containerMenu.broadcastChanges();
        player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.9F, 1.2F);
        tell(player, name + " unlocked and enabled.", ChatFormatting.GREEN);
    }

    public static void toggleFeature(ServerPlayer player, ItemStack tool, String feature) {
        if (!isPickaxe(tool)) {
            tell(player, "Hold the pickaxe you want to change.", ChatFormatting.RED);
            return;
        }
        switch (feature) {
            case "autosmelt" -> toggleUnlocked(player, tool, "AutoSmeltUnlocked", "AutoSmeltEnabled", "Auto-Smelt");
            case "veinminer" -> toggleUnlocked(player, tool, "VeinMinerUnlocked", "VeinMinerEnabled", "Vein Miner");
            case "autocollect" -> toggleUnlocked(player, tool, "AutoCollectUnlocked", "AutoCollectEnabled", "Auto-Collect");
            case "oresight" -> toggleUnlocked(player, tool, "OreSightUnlocked", "OreSightEnabled", "Ore Sight");
            // The bag toggle needs no unlock; because a missing flag reads as enabled, the first
            // toggle stores false.
            case "bag" -> {
                boolean current = isBagEnabled(tool);
                updateRoot(tool, data -> data.putBoolean("BagEnabled", !current));
                player.containerMenu.broadcastChanges();
                tell(player, "Mining Bag auto-store " + (!current ? "enabled" : "disabled") + ".", !current ? ChatFormatting.GREEN : ChatFormatting.YELLOW);
            }
            default -> tell(player, "Unknown toggle.", ChatFormatting.RED);
        }
    }

    private static void toggleUnlocked(ServerPlayer player, ItemStack tool, String unlockedKey, String enabledKey, String name) {
        CompoundTag data = readRoot(tool);
        // Locked features cannot be toggled, which keeps the enabled flag from being set without a
        // purchase.
        if (!data.getBooleanOr(unlockedKey, false)) {
            tell(player, name + " is not unlocked yet.", ChatFormatting.RED);
            return;
        }
        // A missing enabled flag reads as false, so toggling flips it to true.
        boolean enabled = !data.getBooleanOr(enabledKey, false);
        updateRoot(tool, root -> root.putBoolean(enabledKey, enabled));
        player.containerMenu.broadcastChanges();
        tell(player, name + " " + (enabled ? "enabled" : "disabled") + ".", enabled ? ChatFormatting.GREEN : ChatFormatting.YELLOW);
    }

    public static void repairPickaxe(ServerPlayer player, ItemStack tool) {
        if (!isPickaxe(tool)) {
            tell(player, "Hold the pickaxe you want to repair.", ChatFormatting.RED);
            return;
        }

        // Bring the max damage in line with the durability level before checking the damage.
        applyDurabilityUpgrade(tool);

        if (!tool.isDamageableItem()) {
            tell(player, "That pickaxe cannot be repaired.", ChatFormatting.RED);
            return;
        }

        if (tool.getDamageValue() <= 0) {
            tell(player, "That pickaxe is already fully repaired.", ChatFormatting.YELLOW);
            return;
        }

        // Damage is reset only after the XP is taken, so a short balance leaves the pickaxe as it
        // was.
        if (!spend(tool, REPAIR_COST)) {
            tell(player, "Not enough Mining XP. Need " + REPAIR_COST + ".", ChatFormatting.RED);
            return;
        }

        tool.setDamageValue(0);
        player.containerMenu.broadcastChanges();
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8F, 1.05F);
        tell(player, "Pickaxe repaired for " + REPAIR_COST + " Mining XP.", ChatFormatting.GREEN);
    }

    public static boolean isAutoSmeltUnlocked(ItemStack tool) {
        return readRoot(tool).getBooleanOr("AutoSmeltUnlocked", false);
    }

    public static boolean isAutoSmeltEnabled(ItemStack tool) {
        CompoundTag data = readRoot(tool);
        // Both flags must be true; an enabled flag with no unlock still reads as off.
        return data.getBooleanOr("AutoSmeltUnlocked", false) && data.getBooleanOr("AutoSmeltEnabled", false);
    }

    public static boolean isVeinMinerUnlocked(ItemStack tool) {
        return readRoot(tool).getBooleanOr("VeinMinerUnlocked", false);
    }

    public static boolean isVeinMinerEnabled(ItemStack tool) {
        CompoundTag data = readRoot(tool);
        return data.getBooleanOr("VeinMinerUnlocked", false) && data.getBooleanOr("VeinMinerEnabled", false);
    }

    public static boolean isBagEnabled(ItemStack tool) {
        CompoundTag data = readRoot(tool);
        // The bag defaults to on: a missing key returns true, and only a stored false turns it
        // off.
        return !data.contains("BagEnabled") || data.getBooleanOr("BagEnabled", true);
    }

    public static boolean isAutoCollectUnlocked(ItemStack tool) {
        return readRoot(tool).getBooleanOr("AutoCollectUnlocked", false);
    }

    public static boolean isAutoCollectEnabled(ItemStack tool) {
        CompoundTag data = readRoot(tool);
        return data.getBooleanOr("AutoCollectUnlocked", false) && data.getBooleanOr("AutoCollectEnabled", false);
    }

    public static boolean isOreSightUnlocked(ItemStack tool) {
        return readRoot(tool).getBooleanOr("OreSightUnlocked", false);
    }

    public static boolean isOreSightEnabled(ItemStack tool) {
        CompoundTag data = readRoot(tool);
        return data.getBooleanOr("OreSightUnlocked", false) && data.getBooleanOr("OreSightEnabled", false);
    }

    public static int getOreSightOpacity(ItemStack tool) {
        // Clamped on read as well as on write, so the result always lies between 0 and 100.
        return clampPercent(readRoot(tool).getIntOr("OreSightOpacity", DEFAULT_ORE_SIGHT_OPACITY));
    }

    public static double oreSightOpacityMultiplier(ItemStack tool) {
        // Converts the percent to a fraction: 75 becomes 0.75.
        return getOreSightOpacity(tool) / 100.0;
    }

    public static void setOreSightOpacity(ServerPlayer player, ItemStack tool, int percent) {
        if (!isPickaxe(tool)) {
            tell(player, "Hold the pickaxe you want to change.", ChatFormatting.RED);
            return;
        }

        // Out-of-range input is clamped rather than refused: 150 stores 100 and -5 stores 0, and
        // no message is sent.
        int clamped = clampPercent(percent);
        updateRoot(tool, data -> data.putInt("OreSightOpacity", clamped));
        player.containerMenu.broadcastChanges();
    }

    private static int clampPercent(int percent) {
        return Math.max(0, Math.min(100, percent));
    }

    public static double speedMultiplier(ItemStack tool) {
        // Adds 50% per level: speed level 3 gives 2.5.
        return 1.0 + 0.50 * getLevel(tool, "SpeedLevel");
    }

    public static double durabilityMultiplier(ItemStack tool) {
        // Uses the same per-level factor that applyDurabilityUpgrade uses to set the max damage.
        return 1.0 + 0.50 * getLevel(tool, "DurabilityLevel");
    }

    public static int blockMultiplier(ItemStack tool) {
        // Integer multipliers are one more than the level: multiplier level 4 gives 5, fortune
        // level 2 gives 3.
        return 1 + getLevel(tool, "MultiplierLevel");
    }

    public static int miningXpMultiplier(ItemStack tool) {
        return 1 + getLevel(tool, "MiningXpLevel");
    }

    public static int playerXpMultiplier(ItemStack tool) {
        return 1 + getLevel(tool, "PlayerXpLevel");
    }

    public static int fortuneMultiplier(ItemStack tool) {
        return 1 + getLevel(tool, "FortuneLevel");
    }

    /**
     * Applies the durability upgrade directly to the item's max damage component.
     *
     * The pickaxe's original max damage is stored once, that base value is multiplied by the
     * durability level, and the current damage is scaled proportionally so the used share of
     * durability is kept.
     */
    public static void applyDurabilityUpgrade(ItemStack tool) {
        if (!isPickaxe(tool) || !tool.isDamageableItem()) {
            return;
        }

        CompoundTag data = readRoot(tool);
        int currentMax = tool.getMaxDamage();
        // -1 marks a missing base; the first call records the current max damage as the base and
        // stores it once.
        int baseMax = data.getIntOr(BASE_MAX_DAMAGE_KEY, -1);
        if (baseMax <= 0) {
            baseMax = currentMax;
            int storedBase = baseMax;
            updateRoot(tool, root -> root.putInt(BASE_MAX_DAMAGE_KEY, storedBase));
        }

        // data was read before the base was stored, but that write changed only the base key, so
        // the level read here is still current.
        int level = data.getIntOr("DurabilityLevel", 0);
        // A base of 1000 at level 3 gives 2500; Math.max(1, ...) keeps the result positive for a
        // tiny base.
        int targetMax = Math.max(1, (int) Math.round(baseMax * (1.0 + 0.50 * level)));
        // Returns when the max already matches, so repeated calls from buyUpgrade and
        // repairPickaxe change nothing.
        if (targetMax == currentMax) {
            return;
        }

        // Share of durability already used, with a zero max treated as unused so the division is
        // never by zero.
        double usedRatio = currentMax <= 0 ? 0.0 : (double) tool.getDamageValue() / currentMax;
        tool.set(DataComponents.MAX_DAMAGE, targetMax);
        // Damage 500 of 1000 scales to 1250 of 2500; the cap of targetMax - 1 stops rounding from
        // leaving the item fully used.
        tool.setDamageValue(Math.min(Math.max(0, targetMax - 1), (int) Math.round(usedRatio * targetMax)));
    }

    public static int mendingLevel(ItemStack tool) {
        return enchantmentLevel(tool, Enchantments.MENDING);
    }

    public static int unbreakingLevel(ItemStack tool) {
        return enchantmentLevel(tool, Enchantments.UNBREAKING);
    }

    public static boolean hasSilkTouch(ItemStack tool) {
        return enchantmentLevel(tool, Enchantments.SILK_TOUCH) > 0;
    }

    /**
     * Returns the level of the first matching enchantment, or 0 when the stack has none of that
     * kind.
     */
    private static int enchantmentLevel(ItemStack tool, ResourceKey<Enchantment> key) {
        // Iterating over entrySet() keeps the holder and level together.
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : tool.getEnchantments().entrySet()) {
            if (entry.getKey().is(key)) {
                return entry.getIntValue();
            }
        }
        return 0;
    }

    public static String displayName(String upgrade) {
        return switch (upgrade) {
            case "speed" -> "Mining Speed";
            case "durability" -> "Durability";
            case "multiplier" -> "Block Multiplier";
            case "miningxp" -> "Mining XP Boost";
            case "playerxp" -> "Player XP Boost";
            case "fortune" -> "Fortune Boost";
            case "autosmelt" -> "Auto-Smelt";
            case "veinminer" -> "Vein Miner";
            case "autocollect" -> "Auto-Collect";
            case "oresight" -> "Ore Sight";
            // Unknown names come back unchanged, so messages still show what was asked for.
            default -> upgrade;
        };
    }

    private static void tell(ServerPlayer player, String text, ChatFormatting color) {
        // The true flag sends the message as an overlay rather than a chat line.
        player.sendSystemMessage(Component.literal(text).withStyle(color), true);
    }
}
