/*
 * Common entry point. Loading the class creates and registers the mining bag and mining helmet
 * items as static fields, and onInitialize then registers the commands, the placement tracker and
 * the mining hooks.
 */
package com.zenvorix.miningprogression;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;

public class MiningProgressionMod implements ModInitializer {
    public static final String MOD_ID = "mining_progression";

    public static final Identifier OPEN_MENU_PACKET = id("open_menu");
    public static final ResourceKey<Item> MINING_BAG_KEY = ResourceKey.create(Registries.ITEM, id("mining_bag"));
    public static final ResourceKey<Item> MINING_HELMET_KEY = ResourceKey.create(Registries.ITEM, id("mining_helmet"));

    /**
     * Stacks to one; the client and MiningLogic compare held items against this instance by
     * identity.
     */
    public static final Item MINING_BAG = Registry.register(
            BuiltInRegistries.ITEM,
            MINING_BAG_KEY,
            new MiningBagItem(new Item.Properties().stacksTo(1).setId(MINING_BAG_KEY))
    );
    /**
     * Copper helmet armor; MiningLogic checks the head slot for this exact item each tick to grant
     * night vision.
     */
    public static final Item MINING_HELMET = Registry.register(
            BuiltInRegistries.ITEM,
            MINING_HELMET_KEY,
            new MiningHelmetItem(new Item.Properties()
                    .humanoidArmor(ArmorMaterials.COPPER, ArmorType.HELMET)
                    .setId(MINING_HELMET_KEY))
    );

    /**
     * Builds identifiers in this mod's namespace, used for item keys, the key category and the
     * packet identifier.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        Menus.registerCommands();
        PendingPlacementTracker.register();
        MiningLogic.register();
    }
}
