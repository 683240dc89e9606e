/*
 * An item class for the mining helmet whose only behaviour is to add two fixed tooltip lines; it
 * applies no effect itself.
 */
package com.zenvorix.miningprogression;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class MiningHelmetItem extends Item {
    public MiningHelmetItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.literal("Grants steady Night Vision while worn.").withStyle(ChatFormatting.GOLD));
        tooltip.accept(Component.literal("Refreshes early so your screen will not flash.").withStyle(ChatFormatting.GRAY));
    }
}
