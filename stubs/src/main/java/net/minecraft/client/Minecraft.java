// Stand-in for Minecraft's client: it sees the server's player and blocks as they are, runs
// screens, key presses and the client tick, and collects the tick's gizmos.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    /** The gizmos collected during the last client tick. */
    public final List<GizmoProperties> tickGizmos = new ArrayList<>();
    public Player player;
    public ClientLevel level;
    public HitResult hitResult;
    public Screen screen;
    public ClientPacketListener connection;
    public int guiWidth;
    public int guiHeight;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Gizmos added while the returned collection is open join this tick's. */
    public Gizmos.Collection collectPerTickGizmos() {
        return Gizmos.collectInto(tickGizmos);
    }

    /** A window resize lays the open screen out again. */
    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    public void tick() {
        tickGizmos.clear();
        if (screen != null) {
            screen.tick();
        }
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }
}
