package com.zenvorix.miningprogression;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import standin.Host;

/** Each test gets a new server, world and player from the stand-in host, with the mod started. */
abstract class HostTest {
    Host host;

    @BeforeEach
    void startHost() {
        host = new Host();
    }

    /** Runs console lines and returns what they printed. */
    List<String> run(String... lines) {
        host.takeOutput();
        for (String line : lines) {
            host.run(line);
        }
        return host.takeOutput();
    }

    ItemStack held() {
        return host.player.getItemInHand(InteractionHand.MAIN_HAND);
    }

    /** A diamond pickaxe in the main hand with the given Mining XP. */
    ItemStack pickaxeWithXp(int xp) {
        run("give diamond_pickaxe");
        ProgressionData.addMiningXp(held(), xp);
        return held();
    }
}
