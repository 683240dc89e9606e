// Stand-in for Minecraft's ItemEnchantments: enchantment to level, immutable.
package net.minecraft.world.item.component;

import java.util.Set;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntOpenHashMap<>());
    private final Object2IntOpenHashMap<Holder<Enchantment>> levels;

    private ItemEnchantments(Object2IntOpenHashMap<Holder<Enchantment>> levels) {
        this.levels = levels;
    }

    public ItemEnchantments withLevel(Holder<Enchantment> enchantment, int level) {
        Object2IntOpenHashMap<Holder<Enchantment>> copy = new Object2IntOpenHashMap<>(levels);
        // The level is stored as given, with no cap at 255 and no removal at zero or below as
        // Minecraft's mutable set does.
        copy.put(enchantment, level);
        return new ItemEnchantments(copy);
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return levels.object2IntEntrySet();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemEnchantments enchantments && enchantments.levels.equals(levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        levels.forEach((holder, level) -> text.append(text.isEmpty() ? "" : ",").append(holder.key().identifier()).append(" ").append(level));
        return text.toString();
    }
}
