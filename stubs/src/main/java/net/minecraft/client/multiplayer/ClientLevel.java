// Stand-in for Minecraft's ClientLevel: reads the server level's blocks as if synced at once.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.blocks());
    }

    @Override
    public boolean isClientSide() {
        return true;
    }
}
