// Stand-in for Minecraft's ParticleTypes: the particles that are sent.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType CRIT = new SimpleParticleType("minecraft:crit");
    public static final SimpleParticleType FLAME = new SimpleParticleType("minecraft:flame");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("minecraft:smoke");

    private ParticleTypes() {
    }
}
