// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), 4 armour (39 the head), off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int MAIN_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private final ItemStack[] items = new ItemStack[41];
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /** Merges into matching main stacks, then fills empty main slots; shrinks the given stack. */
    public boolean add(ItemStack stack) {
        // Tops up main slots in index order only, whereas Minecraft first tries the selected slot
        // and then the off hand.
        for (int i = 0; i < MAIN_SIZE && !stack.isEmpty(); i++) {
            ItemStack slot = items[i];
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                if (moved > 0) {
                    slot.setCount(slot.getCount() + moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                items[i] = stack.copyWithCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
                stack.shrink(items[i].getCount());
            }
        }
        return stack.isEmpty();
    }
}
