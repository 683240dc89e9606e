// Stand-in for Minecraft's ServerLevel: blocks, items popped into the world, and printed
// sounds and particles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    public final List<Map.Entry<BlockPos, ItemStack>> droppedItems = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(new HashMap<>());
        this.server = server;
    }

    /** The block map itself, which the stand-in client level reads as if synced at once. */
    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }

    /** Level events (block break effects) show nothing in the stand-in. */
    public void levelEvent(Player player, int type, BlockPos pos, int data) {
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        server.print("[sound] " + sound.id());
    }

    public void sendParticles(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        server.print("[particles] " + type.id() + " x" + count);
    }
}
