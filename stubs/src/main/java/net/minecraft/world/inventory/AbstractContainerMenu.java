// Stand-in for Minecraft's AbstractContainerMenu. The stand-in client reads the server's player
// directly, so there is nothing to send.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}
