// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {
    public final Vec3 min;
    public final Vec3 max;

    public AABB(BlockPos pos) {
        this(new Vec3(pos.getX(), pos.getY(), pos.getZ()), new Vec3(pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1));
    }

    private AABB(Vec3 min, Vec3 max) {
        this.min = min;
        this.max = max;
    }

    public AABB inflate(double amount) {
        return new AABB(new Vec3(min.x - amount, min.y - amount, min.z - amount), new Vec3(max.x + amount, max.y + amount, max.z + amount));
    }

    @Override
    public String toString() {
        // Prints the two corners as min-max, where Minecraft prints AABB[min] -> [max].
        return min + "-" + max;
    }
}
