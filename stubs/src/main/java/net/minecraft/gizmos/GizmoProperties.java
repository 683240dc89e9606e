// Stand-in for Minecraft's GizmoProperties: one collected gizmo and its display settings.
package net.minecraft.gizmos;

public class GizmoProperties {
    private final String shape;
    private int persistMillis;
    private boolean alwaysOnTop;

    GizmoProperties(String shape) {
        this.shape = shape;
    }

    public GizmoProperties persistForMillis(int millis) {
        persistMillis = millis;
        return this;
    }

    public GizmoProperties setAlwaysOnTop() {
        alwaysOnTop = true;
        return this;
    }

    @Override
    public String toString() {
        return shape + " " + persistMillis + "ms" + (alwaysOnTop ? " on top" : "");
    }
}
