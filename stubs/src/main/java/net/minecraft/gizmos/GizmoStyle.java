// Stand-in for Minecraft's GizmoStyle: stroke and fill colours.
package net.minecraft.gizmos;

public record GizmoStyle(int stroke, float width, int fill) {
    public static GizmoStyle strokeAndFill(int stroke, float width, int fill) {
        return new GizmoStyle(stroke, width, fill);
    }

    @Override
    public String toString() {
        return String.format("stroke #%08X fill #%08X", stroke, fill);
    }
}
