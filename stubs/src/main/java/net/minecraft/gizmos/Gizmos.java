// Stand-in for Minecraft's Gizmos: shapes join the collection that is open, else are dropped.
package net.minecraft.gizmos;

import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    private static List<GizmoProperties> open;

    private Gizmos() {
    }

    public static Collection collectInto(List<GizmoProperties> target) {
        open = target;
        return new Collection();
    }

    public static GizmoProperties cuboid(AABB box, GizmoStyle style, boolean coloredCornerStroke) {
        return add(new GizmoProperties("cuboid " + box + " " + style));
    }

    public static GizmoProperties line(Vec3 from, Vec3 to, int color, float width) {
        return add(new GizmoProperties(String.format("line %s-%s #%08X", from, to, color)));
    }

    private static GizmoProperties add(GizmoProperties gizmo) {
        if (open != null) {
            open.add(gizmo);
        }
        return gizmo;
    }

    public static final class Collection implements AutoCloseable {
        @Override
        public void close() {
            open = null;
        }
    }
}
