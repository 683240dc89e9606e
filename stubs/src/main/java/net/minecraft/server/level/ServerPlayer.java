// Stand-in for Minecraft's ServerPlayer: its level, messages to the server's log, effects and XP.
package net.minecraft.server.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private int experience;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        this.server = server;
        this.level = level;
        server.getPlayerList().getPlayers().add(this);
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** overlay true shows the message on the action bar instead of in chat. */
    public void sendSystemMessage(Component message, boolean overlay) {
        server.print((overlay ? "[actionbar] " : "[chat] ") + message.getString());
    }

    public ServerLevel level() {
        return level;
    }

    public void giveExperiencePoints(int amount) {
        experience += amount;
    }

    public int experience() {
        return experience;
    }

    /** As vanilla: a stronger effect, or an equal one that lasts longer, replaces the current one. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance current = effects.get(effect.getEffect());
        if (current == null || effect.getAmplifier() > current.getAmplifier()
                || (effect.getAmplifier() == current.getAmplifier() && effect.getDuration() > current.getDuration())) {
            effects.put(effect.getEffect(), effect);
            return true;
        }
        return false;
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffects() {
        return effects;
    }

    /** Counts the effects down, removing those that run out. */
    public void tick() {
        effects.values().removeIf(effect -> !effect.tick());
    }
}
