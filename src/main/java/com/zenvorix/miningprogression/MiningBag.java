/*
 * Keeps mined items inside a bag item's custom data as a compound mapping item id strings to
 * counts, capped at MAX_PER_ITEM per id. storeDrops takes incoming drops: it finds the first bag
 * in the inventory, merges each drop through storeOne, and returns what did not fit. The withdraw
 * methods read the same compound, push items into the player inventory in chunks of up to 64, and
 * write the reduced counts back with saveStorage. Counts live only on the bag stack, read through
 * customTag each time.
 */
package com.zenvorix.miningprogression;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class MiningBag {
    /**
     * Upper limit for a single id's count; storeOne stops accepting an id once it reaches this.
     */
    public static final int MAX_PER_ITEM = 6400;
    private static final String ITEMS_KEY = "StoredMiningItems";

    private MiningBag() {
    }

    /**
     * Scans slots in index order and returns the first bag stack, so with several bags only the
     * earliest slot's bag is read or written.
     */
    public static Optional<ItemStack> findBag(ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() == MiningProgressionMod.MINING_BAG) {
                return Optional.of(stack);
            }
        }
        return Optional.empty();
    }

    private static CompoundTag customTag(ItemStack bag) {
        return bag.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static CompoundTag storageOrEmpty(ItemStack bag) {
        return customTag(bag).getCompoundOrEmpty(ITEMS_KEY);
    }

    /**
     * Reads the whole custom data, lets updater edit the stored-items compound, then writes the
     * full tag back through bag.set so the change lands on the stack; other keys in the custom
     * data are kept.
     */
    private static void updateStorage(ItemStack bag, Consumer<CompoundTag> updater) {
        CompoundTag tag = customTag(bag);
        CompoundTag storage = tag.getCompoundOrEmpty(ITEMS_KEY).copy();
        updater.accept(storage);
        tag.put(ITEMS_KEY, storage);
        bag.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static int totalStored(ItemStack bag) {
        CompoundTag storage = storageOrEmpty(bag);
        int total = 0;
        // Sums every entry; a key whose value is missing or not an int counts as 0.
        for (String key : storage.keySet()) {
            total += storage.getIntOr(key, 0);
        }
        return total;
    }

    public static List<String> storedItemIds(ItemStack bag) {
        List<String> ids = new ArrayList<>(storageOrEmpty(bag).keySet());
        // Natural string order sorts by namespace then path, e.g. minecraft:coal before
        // minecraft:diamond.
        ids.sort(Comparator.naturalOrder());
        return ids;
    }

    public static int storedCount(ItemStack bag, String itemId) {
        return storageOrEmpty(bag).getIntOr(itemId, 0);
    }

    /**
     * With no bag the input list itself is returned; otherwise a new list holding only non-empty
     * leftovers, empty when everything fit.
     */
    public static List<ItemStack> storeDrops(ServerPlayer player, List<ItemStack> drops) {
        Optional<ItemStack> maybeBag = findBag(player);
        if (maybeBag.isEmpty()) {
            return drops;
        }

        ItemStack bag = maybeBag.get();
        List<ItemStack> leftovers = new ArrayList<>();
        int storedTotal = 0;
        for (ItemStack drop : drops) {
            StoreResult result = storeOne(bag, drop);
            storedTotal += result.stored();
            if (!result.leftover().isEmpty()) {
                leftovers.add(result.leftover());
            }
        }

        if (storedTotal > 0) {
            // Reached only when something was stored, so a full bag sends no sync or message; the
            // true flag shows the note in the action bar instead of chat.
            player.containerMenu.broadcastChanges();
            if (HudSettings.bagMessagesEnabled(player)) {
                player.sendSystemMessage(Component.literal("Mining Bag stored " + storedTotal + " mined items.")
                        .withStyle(ChatFormatting.DARK_AQUA), true);
            }
        }
        return leftovers;
    }

    private static StoreResult storeOne(ItemStack bag, ItemStack drop) {
        if (drop.isEmpty()) {
            return new StoreResult(ItemStack.EMPTY, 0);
        }
        // Stacks carrying custom data are never stored, because the bag records only an id and a
        // count and would lose that data.
        if (drop.hasNonDefault(DataComponents.CUSTOM_DATA)) {
            return new StoreResult(drop.copy(), 0);
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(drop.getItem());
        if (id == null) {
            return new StoreResult(drop.copy(), 0);
        }

        // Single-element array so the lambda can hand back how many items were accepted.
        int[] accepted = new int[] {0};
        updateStorage(bag, storage -> {
            String key = id.toString();
            int current = storage.getIntOr(key, 0);
            // Example: 6350 already stored and a drop of 64 gives space 50, accepted 50, and a
            // leftover stack of 14.
            int space = Math.max(0, MAX_PER_ITEM - current);
            accepted[0] = Math.min(space, drop.getCount());
            if (accepted[0] > 0) {
                storage.putInt(key, current + accepted[0]);
            }
        });

        if (accepted[0] >= drop.getCount()) {
            return new StoreResult(ItemStack.EMPTY, accepted[0]);
        }
        ItemStack leftover = drop.copy();
        leftover.setCount(drop.getCount() - accepted[0]);
        return new StoreResult(leftover, accepted[0]);
    }

    /**
     * Returns the number of items moved. Entries of zero or below are removed, ids that fail to
     * parse or are absent from the item registry are skipped but left in storage, and entries that
     * only partly fit keep their remaining count.
     */
    public static int withdrawAllThatFits(ServerPlayer player) {
        Optional<ItemStack> maybeBag = findBag(player);
        if (maybeBag.isEmpty()) {
            tell(player, "You do not have a Mining Bag.", ChatFormatting.RED);
            return 0;
        }

        ItemStack bag = maybeBag.get();
        CompoundTag storage = storageOrEmpty(bag);
        List<String> ids = new ArrayList<>(storage.keySet());
        ids.sort(Comparator.naturalOrder());

        int total = 0;
        boolean stored = false;
        for (String id : ids) {
            int remaining = storage.getIntOr(id, 0);
            if (remaining <= 0) {
                storage.remove(id);
                continue;
            }

            Identifier identifier = Identifier.tryParse(id);
            if (identifier == null || !BuiltInRegistries.ITEM.containsKey(identifier)) {
                continue;
            }

            Item item = BuiltInRegistries.ITEM.getValue(identifier);
            // Marks that at least one withdrawable entry existed, which separates the "bag is
            // empty" message from the "no inventory space" one.
            stored = true;
            while (remaining > 0) {
                int requested = Math.min(64, remaining);
                ItemStack stack = new ItemStack(item, requested);
                player.getInventory().add(stack);
                // Inventory.add shrinks the passed stack by what it inserted, so the difference is
                // the amount moved; zero means nothing more fits and the loop stops.
                int moved = requested - stack.getCount();
                if (moved <= 0) {
                    break;
                }
                remaining -= moved;
                total += moved;
            }

            if (remaining <= 0) {
                storage.remove(id);
            } else {
                storage.putInt(id, remaining);
            }
        }

        // Written back even when nothing moved, since zero-count entries may have been removed
        // above.
        saveStorage(bag, storage);
        player.containerMenu.broadcastChanges();
        if (total > 0) {
            tell(player, "Withdrew " + total + " items from the Mining Bag.", ChatFormatting.GREEN);
        } else if (!stored) {
            tell(player, "The bag is empty.", ChatFormatting.GRAY);
        } else {
            tell(player, "No inventory space for bag items.", ChatFormatting.YELLOW);
        }
        return total;
    }

    /**
     * Single-id form of withdrawAllThatFits. It reports and returns 0 for a missing bag, an id
     * absent from the registry, or an id with no stored count; otherwise it moves what fits and
     * reports the amount, in yellow when that amount is 0.
     */
    public static int withdrawItem(ServerPlayer player, Identifier id) {
        Optional<ItemStack> maybeBag = findBag(player);
        if (maybeBag.isEmpty()) {
            tell(player, "You do not have a Mining Bag.", ChatFormatting.RED);
            return 0;
        }
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            tell(player, "Unknown item: " + id, ChatFormatting.RED);
            return 0;
        }

        ItemStack bag = maybeBag.get();
        CompoundTag storage = storageOrEmpty(bag);
        String key = id.toString();
        int remaining = storage.getIntOr(key, 0);
        if (remaining <= 0) {
            tell(player, "That item is not in the Mining Bag.", ChatFormatting.YELLOW);
            return 0;
        }

        Item item = BuiltInRegistries.ITEM.getValue(id);
        int total = 0;
        while (remaining > 0) {
            int requested = Math.min(64, remaining);
            ItemStack stack = new ItemStack(item, requested);
            player.getInventory().add(stack);
            int moved = requested - stack.getCount();
            if (moved <= 0) {
                break;
            }
            remaining -= moved;
            total += moved;
        }

        if (remaining <= 0) {
            storage.remove(key);
        } else {
            storage.putInt(key, remaining);
        }
        saveStorage(bag, storage);
        player.containerMenu.broadcastChanges();
        tell(player, "Withdrew " + total + " " + id + ".", total > 0 ? ChatFormatting.GREEN : ChatFormatting.YELLOW);
        return total;
    }

    private static void saveStorage(ItemStack bag, CompoundTag storage) {
        CompoundTag tag = customTag(bag);
        tag.put(ITEMS_KEY, storage);
        bag.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    private static void tell(ServerPlayer player, String message, ChatFormatting color) {
        player.sendSystemMessage(Component.literal(message).withStyle(color), true);
    }

    /**
     * leftover is EMPTY when the whole drop fit or the drop itself was empty; stored is the count
     * added to the bag.
     */
    private record StoreResult(ItemStack leftover, int stored) {
    }
}
