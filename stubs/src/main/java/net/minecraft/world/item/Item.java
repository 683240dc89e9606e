// Stand-in for Minecraft's Item: default stack data, pickaxe tier, use and tooltip hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    final Map<DataComponentType<?>, Object> components;
    /** The harvest tier of a pickaxe (0 wooden and golden, 1 stone, 2 iron, 3 diamond, 4 netherite), else -1. */
    final int pickaxeTier;

    public Item(Properties properties) {
        this.components = Map.copyOf(properties.components);
        this.pickaxeTier = properties.pickaxeTier;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
    }

    public interface TooltipContext {
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>(Map.of(DataComponents.MAX_STACK_SIZE, 64));
        private int pickaxeTier = -1;

        public Properties stacksTo(int size) {
            components.put(DataComponents.MAX_STACK_SIZE, size);
            return this;
        }

        public Properties durability(int maxDamage) {
            stacksTo(1);
            components.put(DataComponents.MAX_DAMAGE, maxDamage);
            components.put(DataComponents.DAMAGE, 0);
            return this;
        }

        /**
         * Records only a tier and durability, whereas Minecraft's pickaxe takes a tool material
         * and also sets mining rules, attack modifiers and repair items.
         */
        public Properties pickaxe(int tier, int maxDamage) {
            pickaxeTier = tier;
            return durability(maxDamage);
        }

        /**
         * Ignores the material and sets only the slot and stack size 1, whereas Minecraft also
         * gives armour durability, defence modifiers and a repair item.
         */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            components.put(DataComponents.EQUIPPABLE, type.slot);
            return stacksTo(1);
        }

        /** The registry key is what the stand-in names the item by, so it is not kept here. */
        public Properties setId(ResourceKey<Item> key) {
            return this;
        }
    }
}
