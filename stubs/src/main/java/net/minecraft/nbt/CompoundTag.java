// Stand-in for Minecraft's CompoundTag: named ints, booleans and nested compounds.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** The live nested compound, or a new empty one when the key holds none. */
    public CompoundTag getCompoundOrEmpty(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    public void put(String key, CompoundTag value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public int getIntOr(String key, int fallback) {
        Object value = values.get(key);
        if (value instanceof Boolean bool) {
            return bool ? 1 : 0;
        }
        return value instanceof Integer number ? number : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        Object value = values.get(key);
        if (value instanceof Integer number) {
            return number != 0;
        }
        return value instanceof Boolean bool ? bool : fallback;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public void remove(String key) {
        values.remove(key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        // Prints Java values, so a boolean shows as true, unlike Minecraft's SNBT, which stores it
        // as a byte and prints 1b.
        return values.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
