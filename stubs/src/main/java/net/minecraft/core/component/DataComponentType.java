// Stand-in for Minecraft's DataComponentType: the name of one kind of stack data.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
