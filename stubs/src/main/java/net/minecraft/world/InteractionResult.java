// Stand-in for Minecraft's InteractionResult: PASS lets the next handler act.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS
}
