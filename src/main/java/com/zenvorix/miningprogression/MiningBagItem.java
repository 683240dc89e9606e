/*
 * Defines the bag item: use reports success without doing anything else in this method, and the
 * tooltip describes auto-storage, shows the per-type cap from MiningBag, and adds the stored total
 * read from the stack's own data when that total is above zero.
 */
package com.zenvorix.miningprogression;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class MiningBagItem extends Item {
    public MiningBagItem(Properties settings) {
        super(settings);
    }

    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.literal("Stores mined materials automatically.").withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.literal("Right-click to open the Mining Bag.").withStyle(ChatFormatting.DARK_AQUA));
        tooltip.accept(Component.literal(MiningBag.MAX_PER_ITEM + " items per type inside the bag.").withStyle(ChatFormatting.DARK_AQUA));
        int stored = MiningBag.totalStored(stack);
        if (stored > 0) {
            tooltip.accept(Component.literal("Stored: " + stored + " items").withStyle(ChatFormatting.GOLD));
        }
    }
}
