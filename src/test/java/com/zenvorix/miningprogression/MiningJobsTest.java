/*
 * Breaks blocks with "set" and "break" console lines and checks what the mod changes: pickaxe XP,
 * player XP, durability, and where drops land. It also covers fortune and multipliers, auto-smelt,
 * mending, the vein miner, placed-block marks, and the per-tick haste, HUD and helmet effects.
 * Drops left in the world show as "[status] world" lines, and inventory contents as "[status]
 * slot" lines. Prices for upgrades bought here come from the /mp upgrade costs checked alongside
 * the command tests.
 */
package com.zenvorix.miningprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;

class MiningJobsTest extends HostTest {
    /**
     * Keeps only the dropped-item lines of the status dump, each tagged with the block position
     * where the drop was left.
     */
    private List<String> world() {
        return run("status").stream().filter(line -> line.startsWith("[status] world")).toList();
    }

    private List<String> inventory() {
        return run("status").stream().filter(line -> line.startsWith("[status] slot")).toList();
    }

    private boolean isAir(int x, int y, int z) {
        return host.level.getBlockState(new BlockPos(x, y, z)).is(Blocks.AIR);
    }

    @Test
    void breakingANaturalBlockGivesXpCostsDurabilityAndDrops() {
        ItemStack pickaxe = pickaxeWithXp(0);
        run("set 1 0 0 diamond_ore", "break 1 0 0");
        assertEquals(20, ProgressionData.getSpendableXp(pickaxe));
        assertEquals(5, host.player.experience());
        assertEquals(1, pickaxe.getDamageValue());
        run("set 2 0 0 stone", "break 2 0 0");
        assertEquals(21, ProgressionData.getTotalXp(pickaxe));
        assertEquals(5, host.player.experience());
        assertEquals(List.of("[status] world 1 0 0: minecraft:diamond x1", "[status] world 2 0 0: minecraft:cobblestone x1"), world());
        assertTrue(isAir(1, 0, 0) && isAir(2, 0, 0));
    }

    @Test
    void dropsGoToTheInventoryThenTheBagThenTheWorld() {
        // Auto-Collect costs 500 XP. The pickaxe sits in slot 0, the bag in slot 1 and the raw
        // iron in slot 2. 33 × 64 stone then fills the 33 remaining slots, so the next drop goes
        // to the bag with a popup. With bag storage toggled off, it falls into the world.
        pickaxeWithXp(500);
        run("/mp upgrade autocollect", "give mining_progression:mining_bag", "set 1 0 0 iron_ore", "break 1 0 0");
        assertTrue(inventory().contains("[status] slot 2: minecraft:raw_iron x1"));
        run("give stone " + 33 * 64, "set 2 0 0 gold_ore");
        assertEquals(List.of("[actionbar] Mining Bag stored 1 mined items."), run("break 2 0 0"));
        run("/mp toggle bag", "set 3 0 0 gold_ore", "break 3 0 0");
        assertEquals(List.of("[status] world 3 0 0: minecraft:raw_gold x1"), world());
    }

    @Test
    void oresTakeTheFortuneMultiplierOtherBlocksTheBlockMultiplier() {
        ItemStack pickaxe = pickaxeWithXp(10_000);
        // The spendable XP is read after every purchase, so the check covers only what the two
        // breaks add. Copper ore yields six raw copper through fortune, while deepslate yields two
        // cobbled deepslate through the block multiplier.
        run("/mp upgrade fortune", "/mp upgrade fortune", "/mp upgrade multiplier", "/mp upgrade miningxp", "/mp upgrade playerxp");
        int xp = ProgressionData.getSpendableXp(pickaxe);
        run("set 1 0 0 copper_ore", "break 1 0 0", "set 2 0 0 deepslate", "break 2 0 0");
        assertEquals(List.of("[status] world 1 0 0: minecraft:raw_copper x6", "[status] world 2 0 0: minecraft:cobbled_deepslate x2"), world());
        assertEquals(xp + 6 * 2 + 2, ProgressionData.getSpendableXp(pickaxe));
        assertEquals(2, host.player.experience());
    }

    @Test
    void multipliedDropsAreSplitIntoLegalStacks() {
        // Writes FortuneLevel 20 straight into the pickaxe's custom data under
        // ProgressionData.ROOT, bypassing the upgrade cap. This replaces the whole custom-data
        // component. Redstone ore then yields 84 redstone, dropped as a 64 stack and a 20 stack.
        CompoundTag root = new CompoundTag();
        root.putInt("FortuneLevel", 20);
        CompoundTag custom = new CompoundTag();
        custom.put(ProgressionData.ROOT, root);
        pickaxeWithXp(0).set(DataComponents.CUSTOM_DATA, CustomData.of(custom));
        run("set 1 0 0 redstone_ore", "break 1 0 0");
        assertEquals(List.of("[status] world 1 0 0: minecraft:redstone x64", "[status] world 1 0 0: minecraft:redstone x20"), world());
    }

    @Test
    void autoSmeltSmeltsDropsUnlessSilkTouch() {
        // 2000 XP covers Auto-Smelt (600) and Fortune (500). Only the smelted break plays the
        // furnace sound and particles. Iron ore smelts to ingots and nether gold ore to nuggets,
        // while silk touch leaves the ore block unsmelted.
        pickaxeWithXp(2000);
        run("/mp upgrade autosmelt", "/mp upgrade fortune", "set 1 0 0 iron_ore");
        assertEquals(List.of("[sound] minecraft:block.furnace.fire_crackle", "[particles] minecraft:flame x12", "[particles] minecraft:smoke x5"),
                run("break 1 0 0"));
        run("set 2 0 0 nether_gold_ore", "break 2 0 0", "enchant silk_touch 1", "set 3 0 0 iron_ore", "break 3 0 0");
        assertEquals(List.of("[status] world 1 0 0: minecraft:iron_ingot x2", "[status] world 2 0 0: minecraft:gold_nugget x4",
                "[status] world 3 0 0: minecraft:iron_ore x1"), world());
    }

    @Test
    void mendingSpendsPlayerXpOnRepairFirst() {
        ItemStack pickaxe = pickaxeWithXp(0);
        // Diamond ore gives 5 player XP. The damage goes from 6 + 1 = 7 down to 1, so 6 points are
        // repaired for 3 XP, 2 points for each XP, leaving 2. On the emerald break the player XP
        // stays at 2, so all of that break's XP goes to repair.
        run("enchant mending 1", "damage 6", "set 1 0 0 diamond_ore", "break 1 0 0");
        assertEquals(1, pickaxe.getDamageValue());
        assertEquals(2, host.player.experience());
        run("damage 20", "set 2 0 0 emerald_ore", "break 2 0 0");
        assertEquals(11, pickaxe.getDamageValue());
        assertEquals(2, host.player.experience());
    }

    @Test
    void veinMinerBreaksTheConnectedOreOfTheSameFamily() {
        // 2000 XP buys Vein Miner exactly, so the 18 XP counted afterwards come only from the
        // three iron ores. 2,1,1 touches 1,0,0 only diagonally and deepslate iron counts as the
        // same family, so it joins the vein. 3,2,2 joins the same way. Coal at 0,0,0 is another
        // family, and 5,2,2 is cut off by the gap at x 4. One damage point per block gives 3.
        pickaxeWithXp(2000);
        run("/mp upgrade veinminer", "set 1 0 0 iron_ore", "set 2 1 1 deepslate_iron_ore", "set 3 2 2 iron_ore", "set 0 0 0 coal_ore",
                "set 5 2 2 iron_ore");
        assertEquals(List.of("[sound] minecraft:block.amethyst_block.chime", "[sound] minecraft:entity.experience_orb.pickup",
                "[particles] minecraft:crit x11"), run("break 1 0 0"));
        assertTrue(isAir(1, 0, 0) && isAir(2, 1, 1) && isAir(3, 2, 2));
        assertTrue(!isAir(0, 0, 0) && !isAir(5, 2, 2));
        assertEquals(18, ProgressionData.getSpendableXp(held()));
        assertEquals(3, held().getDamageValue());
    }

    @Test
    void aVeinStopsAtNinetySixBlocksAndWhenThePickaxeBreaks() {
        pickaxeWithXp(2000);
        run("/mp upgrade veinminer");
        // Fills a 5 × 5 × 5 cube of 125 coal ores at x 10 to 14: i % 5 picks x, i / 25 picks y and
        // i / 5 % 5 picks z. The vein stops after 96 blocks, one damage point each.
        for (int i = 0; i < 125; i++) {
            host.set(new BlockPos(10 + i % 5, i / 25, i / 5 % 5), "coal_ore");
        }
        run("break 10 0 0");
        assertEquals(96, held().getDamageValue());
        // With the pickaxe damaged to 1560 of 1561, the first coal breaks it. The vein then stops,
        // so the second coal at 0,0,2 stays.
        run("damage 1560", "set 0 0 1 coal_ore", "set 0 0 2 coal_ore", "break 0 0 1");
        assertTrue(held().isEmpty());
        assertTrue(isAir(0, 0, 1) && !isAir(0, 0, 2));
    }

    @Test
    void vanillaBreaksAreLeftAlone() {
        // The wooden pickaxe is placed directly into slot 0 and never gets mining XP. Breaks with
        // it, with an empty hand and in creative mode follow vanilla rules. Only the dirt drops,
        // and the only wear is the 2 points from the two survival breaks with the pickaxe
        // selected.
        ItemStack wooden = new ItemStack(Items.WOODEN_PICKAXE);
        host.player.getInventory().setItem(0, wooden);
        run("set 1 0 0 iron_ore", "break 1 0 0", "set 2 0 0 dirt", "break 2 0 0");
        run("select 1", "set 3 0 0 stone", "break 3 0 0", "select 0", "gamemode creative", "set 4 0 0 coal_ore", "break 4 0 0");
        assertEquals(0, ProgressionData.getTotalXp(wooden));
        assertEquals(2, wooden.getDamageValue());
        assertEquals(List.of("[status] world 2 0 0: minecraft:dirt x1"), world());
        assertTrue(isAir(1, 0, 0) && isAir(3, 0, 0) && isAir(4, 0, 0));
    }

    @Test
    void placedBlocksGiveNoXpNoBonusAndStartNoVein() {
        ItemStack pickaxe = pickaxeWithXp(3000);
        // 3000 XP buys Vein Miner (2000) and Fortune (500). The three ticks after placing let the
        // placed mark take hold. Breaking the placed ore prints nothing, gives no XP and no
        // fortune (one raw iron), and leaves the natural ore beside it.
        run("/mp upgrade veinminer", "/mp upgrade fortune", "give iron_ore 2", "set 20 0 1 iron_ore", "select 1", "place 20 0 0", "tick 3", "select 0");
        int xp = ProgressionData.getSpendableXp(pickaxe);
        assertEquals(List.of(), run("break 20 0 0"));
        assertEquals(xp, ProgressionData.getSpendableXp(pickaxe));
        assertTrue(!isAir(20, 0, 1));
        // Once the block is set naturally, breaking it adds 12 XP and carries the vein into
        // 20,0,1, with each ore dropping two raw iron.
        run("set 20 0 0 iron_ore", "break 20 0 0");
        assertEquals(xp + 12, ProgressionData.getSpendableXp(pickaxe));
        assertEquals(List.of("[status] world 20 0 0: minecraft:raw_iron x1", "[status] world 20 0 0: minecraft:raw_iron x2",
                "[status] world 20 0 1: minecraft:raw_iron x2"), world());
        // Placing on a natural ore leaves the ore natural.
        run("set 21 0 0 diamond_ore", "select 1", "place 21 1 0", "tick 3", "select 0", "break 21 0 0");
        // The ore placed on top at 21,1,0 leaves 21,0,0 natural, so the diamond adds its full 20
        // XP: 12 + 20 = 32.
        assertEquals(xp + 32, ProgressionData.getSpendableXp(pickaxe));
    }

    @Test
    void aBlockBrokenBeforeItsMarkIsNatural() {
        ItemStack pickaxe = pickaxeWithXp(0);
        // Breaking the placed stone after only two ticks still counts as natural and gives 1 XP.
        // After one more tick, stone set there again by console still counts as natural, for 2 in
        // all.
        run("give stone", "select 1", "place 30 0 0", "select 0", "tick 2", "break 30 0 0");
        assertEquals(1, ProgressionData.getSpendableXp(pickaxe));
        run("tick 1", "set 30 0 0 stone", "break 30 0 0");
        assertEquals(2, ProgressionData.getSpendableXp(pickaxe));
    }

    @Test
    void everyTickGivesHasteTheToolHudAndHelmetNightVision() {
        // The three Speed levels cost 850 in total. Haste amplifier 0 at level 1 rises to 1 at
        // level 3. The spendable XP is then 0, which the HUD shows once in 20 ticks.
        pickaxeWithXp(850);
        run("/mp upgrade speed", "tick");
        assertEquals(0, host.player.getEffect(MobEffects.HASTE).getAmplifier());
        run("/mp upgrade speed", "/mp upgrade speed", "tick");
        assertEquals(1, host.player.getEffect(MobEffects.HASTE).getAmplifier());
        assertEquals(List.of("[actionbar] Pickaxe XP: 0 | Durability: 1561/1561"), run("tick 20"));
        // The worn helmet sets Night Vision to 1200 ticks. After 300 ticks it reads 900, and the
        // next tick refreshes it to 1200. With slot 1 selected no pickaxe is held, so within the
        // following 40 ticks Haste is gone.
        run("wear mining_progression:mining_helmet", "select 1", "tick");
        assertEquals(1200, host.player.getEffect(MobEffects.NIGHT_VISION).getDuration());
        run("tick 300");
        assertEquals(900, host.player.getEffect(MobEffects.NIGHT_VISION).getDuration());
        run("tick");
        assertEquals(1200, host.player.getEffect(MobEffects.NIGHT_VISION).getDuration());
        run("tick 40");
        assertEquals(null, host.player.getEffect(MobEffects.HASTE));
    }

    @Test
    void theBagHoldsAtMostSixThousandFourHundredOfAnItem() {
        run("give mining_progression:mining_bag");
        // The bag holds at most 6400 of one item. 6300 diamonds fit, only 100 of the next 200 fit,
        // and the other 100 come back as one leftover stack.
        List<ItemStack> leftovers = MiningBag.storeDrops(host.player, List.of(new ItemStack(Items.DIAMOND, 6300), new ItemStack(Items.DIAMOND, 200)));
        assertEquals(1, leftovers.size());
        assertEquals(100, leftovers.get(0).getCount());
        assertEquals(6400, MiningBag.totalStored(MiningBag.findBag(host.player).orElseThrow()));
    }
}
