// Stand-in for Minecraft's Items: the items the mod names, mining drops, the pickaxes with
// vanilla durability, and the blocks' items (made by Blocks).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = item("air", new Item.Properties());
    public static final Item STONE = Blocks.STONE.asItem();
    public static final Item DIAMOND_ORE = Blocks.DIAMOND_ORE.asItem();
    public static final Item DEEPSLATE_DIAMOND_ORE = Blocks.DEEPSLATE_DIAMOND_ORE.asItem();
    public static final Item WOODEN_PICKAXE = item("wooden_pickaxe", new Item.Properties().pickaxe(0, 59));
    public static final Item STONE_PICKAXE = item("stone_pickaxe", new Item.Properties().pickaxe(1, 131));
    public static final Item IRON_PICKAXE = item("iron_pickaxe", new Item.Properties().pickaxe(2, 250));
    public static final Item GOLDEN_PICKAXE = item("golden_pickaxe", new Item.Properties().pickaxe(0, 32));
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", new Item.Properties().pickaxe(3, 1561));
    public static final Item NETHERITE_PICKAXE = item("netherite_pickaxe", new Item.Properties().pickaxe(4, 2031));
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    /**
     * Anvil, ender chest, furnace, hopper and redstone torch are plain items here, not block items
     * as in Minecraft, so the host cannot place them.
     */
    public static final Item ANVIL = item("anvil");
    public static final Item BARRIER = item("barrier");
    public static final Item ENDER_CHEST = item("ender_chest");
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle");
    public static final Item FURNACE = item("furnace");
    public static final Item HOPPER = item("hopper");
    public static final Item REDSTONE_TORCH = item("redstone_torch");
    public static final Item SPYGLASS = item("spyglass", new Item.Properties().stacksTo(1));

    static {
        for (String path : new String[] {"raw_iron", "raw_gold", "raw_copper", "iron_ingot", "gold_ingot", "copper_ingot",
                "gold_nugget", "coal", "lapis_lazuli", "redstone", "quartz", "netherite_scrap", "leather"}) {
            item(path);
        }
    }

    private Items() {
    }

    private static Item item(String path) {
        return item(path, new Item.Properties());
    }

    private static Item item(String path, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }
}
