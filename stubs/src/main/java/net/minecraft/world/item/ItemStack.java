// Stand-in for Minecraft's ItemStack: an item, a count and the stack's own data over the item's defaults.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemEnchantments;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.patch.equals(b.patch);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean is(TagKey<Item> tag) {
        return tag.members().contains(getItem());
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        Object value = patch.containsKey(type) ? patch.get(type) : getItem().components.get(type);
        return value == null ? fallback : (T) value;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        patch.put(type, value);
    }

    public boolean hasNonDefault(DataComponentType<?> type) {
        return patch.containsKey(type) && !patch.get(type).equals(getItem().components.get(type));
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /**
     * The given level always replaces the stored one, even when lower; Minecraft's enchant keeps
     * the higher of the two levels.
     */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        set(DataComponents.ENCHANTMENTS, getEnchantments().withLevel(enchantment, level));
    }

    public boolean isDamageableItem() {
        // No Unbreakable check is made here, unlike Minecraft, where a stack with the unbreakable
        // component is never damageable.
        return getMaxDamage() > 0 && getOrDefault(DataComponents.DAMAGE, null) != null;
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getMaxDamage(), getOrDefault(DataComponents.DAMAGE, 0)));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(getMaxDamage(), damage)));
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public boolean isBroken() {
        return isDamageableItem() && getDamageValue() >= getMaxDamage();
    }

    /** Adds the damage; the stack is used up once it reaches its max damage. Creative players take none. */
    public void hurtAndBreak(int amount, Player player, InteractionHand hand) {
        if (!isDamageableItem() || player.isCreative()) {
            return;
        }
        // The damage is added exactly as given; Unbreaking is not read here, unlike Minecraft,
        // where Unbreaking can cancel some of each wear.
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            shrink(1);
        }
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        int needed = state.getBlock().harvestTier();
        // Compares the item's pickaxe tier number with the block's harvest tier, where Minecraft
        // matches the item's tool component rules against block tags.
        return getItem().pickaxeTier >= 0 && needed >= 0 && getItem().pickaxeTier >= needed;
    }

    /** The name is the item id's path in title case, e.g. "Diamond Pickaxe". */
    public Component getHoverName() {
        // Any custom name is ignored and no translation is used, unlike Minecraft, which shows a
        // custom name when one is set.
        return Component.literal(Arrays.stream(BuiltInRegistries.ITEM.getKey(getItem()).getPath().split("_"))
                .map(word -> word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1))
                .collect(Collectors.joining(" ")));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(BuiltInRegistries.ITEM.getKey(getItem()) + " x" + getCount());
        if (isDamageableItem()) {
            text.append(" damage ").append(getDamageValue()).append("/").append(getMaxDamage());
        }
        if (patch.containsKey(DataComponents.ENCHANTMENTS)) {
            text.append(" enchantments ").append(getEnchantments());
        }
        if (patch.containsKey(DataComponents.CUSTOM_DATA)) {
            text.append(" ").append(patch.get(DataComponents.CUSTOM_DATA));
        }
        return text.toString();
    }
}
