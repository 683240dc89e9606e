// Stand-in for Minecraft's CommandBuildContext: nothing of it is read.
package net.minecraft.commands;

public interface CommandBuildContext {
}
