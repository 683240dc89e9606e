/*
 * Drives the client screens and world outlines through console lines on a fresh test host, then
 * checks the printed screen, sound, action-bar and gizmo lines. Key presses open a screen only
 * after a following "tick", so each test ticks before it reads "screen". Clicks are given in
 * screen pixels and land inside a widget's "@x,y WxH" box. After a click the screen keeps its old
 * contents until eight ticks have passed. Two helpers narrow the output: one keeps only widget
 * lines, the other returns every gizmo line.
 */
package com.zenvorix.miningprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class ClientJobsTest extends HostTest {
    /**
     * Keeps only the "[widget]" lines of the screen dump, in printed order, so tests can look up a
     * button by index or by its exact position and state text.
     */
    private List<String> widgets() {
        return run("screen").stream().filter(line -> line.startsWith("[widget]")).toList();
    }

    /**
     * The count line "[gizmos] N" comes after the N outline lines, so index N holds the count.
     * With nothing drawn the list is just "[gizmos] 0".
     */
    private List<String> gizmos() {
        return run("gizmos");
    }

    @Test
    void gOpensTheProgressionScreenAndUpgradeRefreshesEightTicksLater() {
        assertTrue(run("key G", "tick", "screen").contains("[text] Hold the pickaxe you want to upgrade. @209,147"));
        pickaxeWithXp(300);
        run("key G", "tick");
        List<String> screen = run("screen");
        assertTrue(screen.containsAll(List.of("[screen] Mining Progression", "[text] Diamond Pickaxe @92,95", "[text] 300 @337,95",
                "[text] 1561 / 1561 @472,95", "[text] 100 XP @228,146", "[text] Locked @92,327", "[text] Opacity: 100% @420,451",
                "[widget] Upgrade @228,157 78x18 active visible", "[widget] Done @524,483 58x20 active visible")), screen::toString);
        assertEquals(List.of("[sound] minecraft:entity.player.levelup", "[actionbar] Mining Speed upgraded to 1/3."), run("click 240 160"));
        assertTrue(run("tick 7", "screen").contains("[widget] Upgrade @228,157 78x18 active visible"));
        assertTrue(run("tick", "screen").containsAll(List.of("[text] x1.5  1/3 @92,161", "[widget] Upgrade @228,157 78x18 inactive visible")));
        run("click 540 490");
        assertEquals(List.of("[screen] none"), run("screen"));
    }

    @Test
    void theScreensOtherButtonsSendTheirCommands() {
        // 8000 XP pays Auto-Smelt (600) and Ore Sight (1500), which leaves 5900 for the 5000 XP
        // repair. The "damage 100" step gives the repair something to fix.
        ItemStack pickaxe = pickaxeWithXp(8000);
        run("damage 100", "key G", "tick");
        // Clicking the opacity slider prints nothing.
        assertEquals(List.of(), run("click 459 450"));
        assertTrue(run("click 240 328").contains("[actionbar] Auto-Smelt unlocked and enabled."));
        assertTrue(run("click 500 370").contains("[actionbar] Ore Sight unlocked and enabled."));
        assertEquals(List.of("[actionbar] Mining Bag auto-store disabled."), run("click 240 415"));
        // Before the eight-tick refresh, the Auto-Smelt row still offers to unlock. After the
        // refresh the same click at 240,328 toggles Auto-Smelt instead.
        run("tick 8");
        assertEquals(List.of("[actionbar] Auto-Smelt disabled."), run("click 240 328"));
        assertTrue(run("click 200 490").contains("[actionbar] Pickaxe repaired for 5000 Mining XP."));
        // The slider starts at x 336 and is 246 wide, so x 459 is 123 pixels in, or 123 / 246 =
        // 50%.
        run("click 459 450");
        assertEquals(50, ProgressionData.getOreSightOpacity(pickaxe));
        assertTrue(run("screen").contains("[widget] Opacity: 50% @336,445 246x20 active visible"));
    }

    @Test
    void aNarrowWindowStacksTheCardsAndScrolls() {
        run("give diamond_pickaxe", "resize 420 520", "key G", "tick");
        List<String> before = widgets();
        assertTrue(before.containsAll(List.of("[widget] Upgrade @312,157 78x18 inactive visible", "[widget] Upgrade @312,201 78x18 inactive visible",
                "[widget] Done @340,703 58x20 active hidden")), before::toString);
        run("scroll 200 200 -1");
        assertTrue(widgets().contains("[widget] Upgrade @312,129 78x18 inactive visible"));
        run("scroll 200 200 -100");
        assertTrue(widgets().contains("[widget] Done @340,483 58x20 active visible"));
        run("scroll 200 200 100", "resize 640 520");
        // Index 1 is the second Upgrade widget. Only its coordinates may change between the
        // stacked and side-by-side layouts.
        assertEquals(before.get(1).replace("312,201", "496,157"), widgets().get(1));
    }

    @Test
    void theBagScreenPagesTakesAndWithdraws() {
        assertTrue(run("key B", "tick", "screen").contains("[text] You do not have a Mining Bag. @233,288"));
        run("give mining_progression:mining_bag", "give diamond_pickaxe");
        MiningBag.storeDrops(host.player, List.of(new ItemStack(Items.ANVIL), new ItemStack(Items.DIAMOND, 2), new ItemStack(Items.EMERALD, 3),
                new ItemStack(Items.FURNACE), new ItemStack(Items.HOPPER), new ItemStack(Items.SPYGLASS), new ItemStack(Items.STONE, 9)));
        run("use", "tick");
        List<String> screen = run("screen");
        assertTrue(screen.containsAll(List.of("[screen] Mining Bag", "[text] 18 items @109,184", "[text] Page 1 / 2 @463,184",
                "[text] Diamond @139,239", "[text] x3 @373,276", "[widget] > @249,382 26x20 active visible")), screen::toString);
        assertFalse(screen.stream().anyMatch(line -> line.startsWith("[widget] Back")));
        assertEquals(List.of("[actionbar] Withdrew 2 minecraft:diamond."), run("click 470 245"));
        run("click 260 390", "tick 8");
        assertTrue(run("screen").containsAll(List.of("[text] Page 2 / 2 @463,184", "[text] Stone @139,206", "[widget] < @217,382 26x20 active visible")));
        assertEquals(List.of("[actionbar] Withdrew 16 items from the Mining Bag."), run("click 150 390"));
        assertTrue(run("tick 8", "screen").contains("[text] The bag is empty. @269,288"));
    }

    @Test
    void theProgressionScreenOpensTheBagScreenWithBack() {
        run("give diamond_pickaxe", "key G", "tick", "click 100 490");
        assertTrue(widgets().contains("[widget] Back @401,382 68x20 active visible"));
        run("click 410 390");
        assertEquals("[screen] Mining Progression", run("screen").get(0));
    }

    @Test
    void oreSightOutlinesNearbyOresEveryFifthTickScaledByOpacity() {
        // A tick without a pickaxe resets the scan cooldown, so the first tick with one scans.
        run("tick");
        // 1500 XP pays exactly for the Ore Sight unlock.
        pickaxeWithXp(1500);
        run("/mp upgrade oresight", "set 10 0 0 coal_ore", "set 10 6 0 iron_ore", "set -11 0 0 diamond_ore", "tick");
        List<String> outlines = gizmos();
        // Cuboids are grown by 0.018 on every side: the block at x 10 spans 9.982 to 11.018. The
        // line at index 25 is a 0.36 long edge piece from that corner.
        assertEquals("[gizmos] 49", outlines.get(49));
        assertEquals("[gizmo] cuboid (9.982, -0.018, -0.018)-(11.018, 1.018, 1.018) stroke #B8202020 fill #28202020 420ms on top", outlines.get(0));
        assertEquals("[gizmo] line (9.982, -0.018, -0.018)-(10.342, -0.018, -0.018) #FF202020 420ms on top", outlines.get(25));
        // The gold ore is placed after a scan, and the next four ticks leave the count at 49,
        // since no rescan happens before the fifth tick.
        run("set 0 0 5 gold_ore", "tick 4");
        assertEquals("[gizmos] 49", gizmos().get(49));
        // At 50% opacity the line colour's alpha byte drops from FF to 80, while the colour bytes
        // stay the same. At 0% nothing is drawn.
        run("/mp oresight_opacity 50", "tick");
        assertEquals("[gizmos] 98", gizmos().get(98));
        assertTrue(gizmos().contains("[gizmo] line (9.982, -0.018, -0.018)-(10.342, -0.018, -0.018) #80202020 420ms on top"));
        run("/mp oresight_opacity 0", "tick");
        assertEquals(List.of("[gizmos] 0"), gizmos());
    }

    @Test
    void veinPreviewOutlinesTheConnectedOreUnderTheCrosshair() {
        // 2000 XP pays exactly for Vein Miner. The coal ore at 6,0,0 is a different ore than the
        // iron looked at. The preview uses white cuboids, and looking at nothing clears every
        // outline on the next tick.
        pickaxeWithXp(2000);
        run("/mp upgrade veinminer", "set 4 0 0 iron_ore", "set 5 1 0 deepslate_iron_ore", "set 6 0 0 coal_ore", "look 4 0 0", "tick");
        List<String> preview = gizmos();
        assertEquals("[gizmos] 98", preview.get(98));
        assertTrue(preview.stream().filter(line -> line.startsWith("[gizmo] cuboid"))
                .allMatch(line -> line.endsWith("stroke #B8FFFFFF fill #14FFFFFF 420ms on top")), preview::toString);
        assertEquals(List.of("[gizmos] 0"), run("look none", "tick", "gizmos"));
    }
}
