// Stand-in for Minecraft's Entity: position and entity tags.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    protected Vec3 position = new Vec3(0.5, 0.0, 0.5);

    public UUID getUUID() {
        return uuid;
    }

    public Set<String> entityTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }

    public Vec3 getEyePosition() {
        // Always the standing eye height 1.62, whereas in Minecraft eye height changes with pose,
        // such as crouching.
        return new Vec3(position.x, position.y + 1.62, position.z);
    }
}
