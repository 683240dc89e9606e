// Stand-in for Minecraft's TooltipDisplay: nothing of it is read.
package net.minecraft.world.item.component;

public final class TooltipDisplay {
}
