// Stand-in for Minecraft's SoundEvents: the sounds that are played.
package net.minecraft.sounds;

/**
 * These are unregistered records, unlike Minecraft, which registers each sound.
 */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("minecraft:block.amethyst_block.chime");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent("minecraft:entity.experience_orb.pickup");
    public static final SoundEvent FURNACE_FIRE_CRACKLE = new SoundEvent("minecraft:block.furnace.fire_crackle");
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent("minecraft:entity.player.levelup");

    private SoundEvents() {
    }
}
