// Stand-in for Minecraft's Enchantment: only named through its key.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
    private Enchantment() {
    }
}
