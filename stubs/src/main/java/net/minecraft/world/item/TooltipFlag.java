// Stand-in for Minecraft's TooltipFlag: nothing of it is read.
package net.minecraft.world.item;

public interface TooltipFlag {
}
