/*
 * Exercises the /mp command tree through console lines: the chat menu, upgrades, toggles, repair,
 * ore-sight opacity, bag listing and withdrawal, tab suggestions and item tooltips. Each test
 * checks the printed chat, action-bar or suggestion lines. It also checks the state on the held
 * pickaxe or the bag through ProgressionData and MiningBag. Every command acts on the pickaxe or
 * bag the player holds or carries, so tests give items or change the selected slot first. Argument
 * errors come back as chat lines from the command parser, not from the mod.
 */
package com.zenvorix.miningprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class CommandJobsTest extends HostTest {
    @Test
    void bothItemsAreRegistered() {
        // Both items are looked up by registry id, so the check fails if either id is not
        // registered under the mod's namespace.
        ItemStack bag = new ItemStack(BuiltInRegistries.ITEM.getValue(MiningProgressionMod.id("mining_bag")));
        ItemStack helmet = new ItemStack(BuiltInRegistries.ITEM.getValue(MiningProgressionMod.id("mining_helmet")));
        assertEquals(1, bag.getMaxStackSize());
        assertEquals(EquipmentSlot.HEAD, helmet.getOrDefault(DataComponents.EQUIPPABLE, null));
    }

    @Test
    void mainMenuShowsTheHeldPickaxeMainHandFirst() {
        assertTrue(run("/mp").contains("[chat] Hold a pickaxe, then open the Mining Progression keybind or run /mp."));
        run("offhand diamond_pickaxe");
        List<String> menu = run("/miningprogression");
        assertTrue(menu.contains("[chat] Pickaxe: Diamond Pickaxe"), menu::toString);
        assertTrue(menu.contains("[chat]   [Unlock] /mp upgrade veinminer Vein Miner  Cost: 2000"));
        run("give stone_pickaxe");
        assertTrue(run("/mp").contains("[chat] Pickaxe: Stone Pickaxe"));
    }

    @Test
    void upgradesSpendXpAndRaiseLevelsOrUnlock() {
        // 100,000 XP covers every purchase. Each levelled upgrade must take exactly its nextCost
        // from the spendable XP and move its level from 0 to 1. The unlockable features report
        // "unlocked and enabled" instead of a level.
        ItemStack pickaxe = pickaxeWithXp(100_000);
        for (String name : List.of("speed", "durability", "multiplier", "miningxp", "playerxp", "fortune")) {
            int xp = ProgressionData.getSpendableXp(pickaxe);
            int cost = ProgressionData.nextCost(pickaxe, name);
            assertEquals(List.of("[sound] minecraft:entity.player.levelup", "[actionbar] " + ProgressionData.displayName(name) + " upgraded to 1/"
                    + ProgressionData.maxLevel(name) + "."), run("/mp upgrade " + name));
            assertEquals(xp - cost, ProgressionData.getSpendableXp(pickaxe));
            assertEquals(1, ProgressionData.getLevel(pickaxe, ProgressionData.levelKey(name)));
        }
        for (String name : List.of("autosmelt", "veinminer", "autocollect", "oresight")) {
            assertTrue(run("/mp upgrade " + name).contains("[actionbar] " + ProgressionData.displayName(name) + " unlocked and enabled."));
        }
        assertTrue(ProgressionData.isAutoSmeltEnabled(pickaxe) && ProgressionData.isVeinMinerEnabled(pickaxe)
                && ProgressionData.isAutoCollectEnabled(pickaxe) && ProgressionData.isOreSightEnabled(pickaxe));
        // The six level-1 costs (speed 100, durability 100, multiplier 150, miningxp 125, playerxp
        // 125, fortune 500) and the four unlocks (600, 2000, 500, 1500) add up to 5700 spent.
        // Total XP stays at 100,000 because spending lowers only spendable XP.
        assertEquals(100_000 - 100 - 100 - 150 - 125 - 125 - 500 - 600 - 2000 - 500 - 1500, ProgressionData.getSpendableXp(pickaxe));
        assertEquals(100_000, ProgressionData.getTotalXp(pickaxe));
    }

    @Test
    void upgradeRefusals() {
        assertEquals(List.of("[actionbar] Hold the pickaxe you want to upgrade."), run("/mp upgrade speed"));
        ItemStack pickaxe = pickaxeWithXp(99);
        assertEquals(List.of("[actionbar] Not enough Mining XP. Need 100."), run("/mp upgrade speed"));
        assertEquals(List.of("[actionbar] Not enough Mining XP. Need 600."), run("/mp upgrade autosmelt"));
        assertEquals(List.of("[actionbar] Unknown upgrade."), run("/mp upgrade wings"));
        assertEquals(99, ProgressionData.getSpendableXp(pickaxe));
        ProgressionData.addMiningXp(pickaxe, 10_000);
        // Two Fortune purchases reach its maximum, so a third is refused as maxed. A second Ore
        // Sight purchase is refused because the feature is already unlocked.
        run("/mp upgrade fortune", "/mp upgrade fortune", "/mp upgrade oresight");
        assertEquals(List.of("[actionbar] Fortune Boost is already maxed."), run("/mp upgrade fortune"));
        assertEquals(List.of("[actionbar] Ore Sight is already unlocked."), run("/mp upgrade oresight"));
        // The upgrade name is a single-word argument, so "a:b" is rejected by the parser before
        // any mod code runs.
        assertEquals(List.of("[chat] Expected a word, found 'a:b'"), run("/mp upgrade a:b"));
    }

    @Test
    void durabilityUpgradeRescalesMaxDamageKeepingTheUsedShare() {
        // A diamond pickaxe has 1561 durability. After level 1 the maximum is 1561 × 1.5 = 2341.5,
        // shown as 2342. The 780 damage keeps its share: 780 × 2342 / 1561 ≈ 1170.2, kept as 1170.
        // Level 2 gives 1561 × 2 = 3122.
        ItemStack pickaxe = pickaxeWithXp(1000);
        run("damage 780", "/mp upgrade durability");
        assertEquals(2342, pickaxe.getMaxDamage());
        assertEquals(1170, pickaxe.getDamageValue());
        run("/mp upgrade durability");
        assertEquals(3122, pickaxe.getMaxDamage());
    }

    @Test
    void togglesFlipUnlockedFeaturesAndTheBag() {
        // 600 XP buys Auto-Smelt, which starts enabled, so the first toggle disables it. Bag
        // auto-store starts on, so two toggles turn it off and back on. Slot 1 holds no pickaxe,
        // so the last toggle is refused.
        ItemStack pickaxe = pickaxeWithXp(600);
        assertEquals(List.of("[actionbar] Auto-Smelt is not unlocked yet."), run("/mp toggle autosmelt"));
        run("/mp upgrade autosmelt");
        assertEquals(List.of("[actionbar] Auto-Smelt disabled."), run("/mp toggle autosmelt"));
        assertFalse(ProgressionData.isAutoSmeltEnabled(pickaxe));
        assertEquals(List.of("[actionbar] Mining Bag auto-store disabled."), run("/mp toggle bag"));
        assertEquals(List.of("[actionbar] Mining Bag auto-store enabled."), run("/mp toggle bag"));
        assertEquals(List.of("[actionbar] Unknown toggle."), run("/mp toggle wings"));
        run("select 1");
        assertEquals(List.of("[actionbar] Hold the pickaxe you want to change."), run("/mp toggle bag"));
    }

    @Test
    void repairCostsFiveThousandXp() {
        // The full-durability refusal comes before the XP check: with 4999 XP an undamaged pickaxe
        // gets that message, not "Need 5000". After damage, one more XP makes exactly 5000. Repair
        // then clears all damage and leaves 0 spendable XP.
        assertEquals(List.of("[actionbar] Hold the pickaxe you want to repair."), run("/mp repair"));
        ItemStack pickaxe = pickaxeWithXp(4999);
        assertEquals(List.of("[actionbar] That pickaxe is already fully repaired."), run("/mp repair"));
        run("damage 300");
        assertEquals(List.of("[actionbar] Not enough Mining XP. Need 5000."), run("/mp repair"));
        ProgressionData.addMiningXp(pickaxe, 1);
        assertTrue(run("/mp repair").contains("[actionbar] Pickaxe repaired for 5000 Mining XP."));
        assertEquals(0, pickaxe.getDamageValue());
        assertEquals(0, ProgressionData.getSpendableXp(pickaxe));
    }

    @Test
    void oreSightOpacityTakesZeroToHundred() {
        // A valid value prints nothing. The integer argument is bounded at 100 and must parse as a
        // number. Both rejections leave the stored 40 unchanged.
        ItemStack pickaxe = pickaxeWithXp(0);
        assertEquals(List.of(), run("/mp oresight_opacity 40"));
        assertEquals(40, ProgressionData.getOreSightOpacity(pickaxe));
        assertEquals(List.of("[chat] Integer must not be more than 100, found 101"), run("/mp oresight_opacity 101"));
        assertEquals(List.of("[chat] Invalid integer 'half'"), run("/mp oresight_opacity half"));
        assertEquals(40, ProgressionData.getOreSightOpacity(pickaxe));
    }

    @Test
    void bagCommandsListAndWithdraw() {
        // Without a bag, /mp bag prints the crafting hint and withdraw_all is refused.
        assertTrue(run("/mp bag").contains("[chat] Craft a Mining Bag with 6 leather, 2 diamonds, and 1 ender chest."));
        assertEquals(List.of("[actionbar] You do not have a Mining Bag."), run("/mp bag withdraw_all"));
        run("give mining_progression:mining_bag");
        // 3 diamonds + 150 emeralds are listed as 153 stored items. A bare item name such as
        // "diamond" resolves to the "minecraft:" id, which is also how unknown names are echoed
        // back.
        MiningBag.storeDrops(host.player, List.of(new ItemStack(Items.DIAMOND, 3), new ItemStack(Items.EMERALD, 150)));
        List<String> menu = run("/mp bag");
        assertTrue(menu.contains("[chat] Stored: 153 items   Capacity: 6400 per item"), menu::toString);
        assertTrue(menu.contains("[chat]   [Take] /mp bag withdraw minecraft:emerald minecraft:emerald x150"));
        assertEquals(List.of("[actionbar] Withdrew 3 minecraft:diamond."), run("/mp bag withdraw diamond"));
        assertEquals(List.of("[actionbar] That item is not in the Mining Bag."), run("/mp bag withdraw diamond"));
        assertEquals(List.of("[actionbar] Unknown item: minecraft:wings"), run("/mp bag withdraw wings"));
        assertEquals(List.of("[actionbar] Withdrew 150 items from the Mining Bag."), run("/mp bag withdraw_all"));
        assertEquals(List.of("[chat] Unknown or incomplete command at 'take'"), run("/mp bag take"));
    }

    @Test
    void withdrawingStopsWhenTheInventoryIsFull() {
        // The bag takes one slot and 35 × 64 stone fills the other 35 of the 36 main inventory
        // slots. With no room, withdraw_all is refused, while a single-item withdraw reports 0.
        // Clearing slot 1 frees one stack: 64 emeralds come out and 150 − 64 = 86 stay in the bag.
        run("give mining_progression:mining_bag", "give stone " + 35 * 64);
        MiningBag.storeDrops(host.player, List.of(new ItemStack(Items.EMERALD, 150)));
        assertEquals(List.of("[actionbar] No inventory space for bag items."), run("/mp bag withdraw_all"));
        assertEquals(List.of("[actionbar] Withdrew 0 minecraft:emerald."), run("/mp bag withdraw emerald"));
        host.player.getInventory().setItem(1, ItemStack.EMPTY);
        assertEquals(List.of("[actionbar] Withdrew 64 items from the Mining Bag."), run("/mp bag withdraw_all"));
        assertEquals(86, MiningBag.storedCount(MiningBag.findBag(host.player).orElseThrow(), "minecraft:emerald"));
    }

    @Test
    void tabSuggestions() {
        // Upgrade and toggle names are filtered by the typed prefix. Withdraw suggestions list the
        // item ids stored in the bag, so they are empty while the player has no bag.
        assertEquals(List.of("[suggest] multiplier", "[suggest] miningxp"), run("suggest /mp upgrade m"));
        assertEquals(List.of("[suggest] bag"), run("suggest /mp toggle b"));
        assertEquals(List.of(), run("suggest /mp bag withdraw "));
        run("give mining_progression:mining_bag");
        MiningBag.storeDrops(host.player, List.of(new ItemStack(Items.DIAMOND), new ItemStack(Items.EMERALD)));
        assertEquals(List.of("[suggest] minecraft:diamond", "[suggest] minecraft:emerald"), run("suggest /mp bag withdraw "));
    }

    @Test
    void bagAndHelmetTooltips() {
        // The bag tooltip gains a "Stored" line only once the bag holds items. Slot 1 holds the
        // helmet, so selecting it shows the helmet tooltip.
        run("give mining_progression:mining_bag");
        assertEquals(List.of("[tooltip] Mining Bag", "[tooltip] Stores mined materials automatically.", "[tooltip] Right-click to open the Mining Bag.",
                "[tooltip] 6400 items per type inside the bag."), run("tooltip"));
        MiningBag.storeDrops(host.player, List.of(new ItemStack(Items.EMERALD, 7)));
        assertTrue(run("tooltip").contains("[tooltip] Stored: 7 items"));
        run("give mining_progression:mining_helmet", "select 1");
        assertEquals(List.of("[tooltip] Mining Helmet", "[tooltip] Grants steady Night Vision while worn.",
                "[tooltip] Refreshes early so your screen will not flash."), run("tooltip"));
    }
}
