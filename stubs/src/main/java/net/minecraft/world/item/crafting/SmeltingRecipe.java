// Stand-in for Minecraft's SmeltingRecipe: a furnace recipe and its result.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe {
    private final ItemStack result;

    SmeltingRecipe(ItemStack result) {
        this.result = result;
    }

    public ItemStack assemble(SingleRecipeInput input) {
        return result.copy();
    }
}
