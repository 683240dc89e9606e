/*
 * Sets up the client side: it registers the menu (G) and bag (B) key bindings, opens the bag
 * screen when the mining bag is used, and each client tick runs the ore visuals and then turns
 * queued key presses into the menu or bag screen.
 */
package com.zenvorix.miningprogression;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionResult;

public class MiningProgressionClient implements ClientModInitializer {
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(MiningProgressionMod.id("keys"));
    private static final KeyMapping OPEN_MENU = new KeyMapping(
            "key.mining_progression.open_menu",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_G,
            CATEGORY
    );
    private static final KeyMapping OPEN_BAG = new KeyMapping(
            "key.mining_progression.open_bag",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_B,
            CATEGORY
    );

    @Override
    public void onInitializeClient() {
        KeyMappingHelper.registerKeyMapping(OPEN_MENU);
        KeyMappingHelper.registerKeyMapping(OPEN_BAG);
        // Acts only on the client side and only for the mining bag; everything else is passed on
        // to normal use handling. SUCCESS is returned even when no screen opens because the player
        // or level is missing.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (!world.isClientSide() || player.getItemInHand(hand).getItem() != MiningProgressionMod.MINING_BAG) {
                return InteractionResult.PASS;
            }

            Minecraft client = Minecraft.getInstance();
            if (client.player != null && client.level != null) {
                client.setScreenAndShow(new MiningBagScreen(null));
            }
            return InteractionResult.SUCCESS;
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            OreVisuals.tick(client);
            // Drains every queued press; presses made with no player or level are consumed and
            // ignored, so they do not fire later.
            while (OPEN_MENU.consumeClick()) {
                if (client.player == null || client.level == null) {
                    continue;
                }
                client.setScreenAndShow(new MiningProgressionScreen());
            }
            while (OPEN_BAG.consumeClick()) {
                if (client.player == null || client.level == null) {
                    continue;
                }
                client.setScreenAndShow(new MiningBagScreen(null));
            }
        });
    }
}
