// Stand-in for Minecraft's MobEffects: the effects that are given.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect HASTE = new MobEffect("minecraft:haste");
    public static final MobEffect NIGHT_VISION = new MobEffect("minecraft:night_vision");

    private MobEffects() {
    }
}
