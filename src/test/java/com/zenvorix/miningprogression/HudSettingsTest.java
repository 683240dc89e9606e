/*
 * Player tags switch the mod's mining feedback: one hides the bag's store popup, one hides the
 * pickaxe HUD, and one shows the HUD only for a while after mining. HUD is the line expected after
 * one stone break with a fresh diamond pickaxe: 1 XP and one point of wear.
 */
package com.zenvorix.miningprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class HudSettingsTest extends HostTest {
    private static final String HUD = "[actionbar] Pickaxe XP: 1 | Durability: 1560/1561";

    @Test
    void hiddenBagPopupsStillStoreTheDrops() {
        // With popups hidden, the broken stone still goes into the bag, stored as cobblestone, and
        // no line is printed.
        pickaxeWithXp(0);
        run("give mining_progression:mining_bag", "tag mining_progression_bag_popups_hidden", "set 1 0 0 stone");
        assertEquals(List.of(), run("break 1 0 0"));
        assertEquals(1, MiningBag.storedCount(MiningBag.findBag(host.player).orElseThrow(), "minecraft:cobblestone"));
    }

    @Test
    void hiddenToolHudIsNeverShown() {
        pickaxeWithXp(0);
        run("tag mining_progression_tool_hud_hidden", "set 1 0 0 stone", "break 1 0 0");
        assertEquals(List.of(), run("tick 40"));
    }

    @Test
    void timedToolHudShowsForFiveSecondsAfterMining() {
        // Before any break, the timed mode prints nothing for 40 ticks. After a break, 100 ticks
        // (five seconds at 20 ticks a second) give five HUD lines, one every 20 ticks, and then
        // the lines stop.
        pickaxeWithXp(0);
        run("tag mining_progression_tool_hud_timed");
        assertEquals(List.of(), run("tick 40"));
        run("set 1 0 0 stone", "break 1 0 0");
        assertEquals(List.of(HUD, HUD, HUD, HUD, HUD), run("tick 100"));
        assertEquals(List.of(), run("tick 40"));
    }
}
