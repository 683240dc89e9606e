/*
 * Keeps each player's HUD preferences as entity tags on the player, where a tag's presence marks a
 * non-default choice and no tag means the default. The read methods accept null and fall back to
 * defaults. The write methods change the tags and then tell the player the new state with an
 * overlay message.
 */
package com.zenvorix.miningprogression;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class HudSettings {
    /**
     * These strings are the stored tag names, so renaming one drops the setting for players who
     * already have the old tag.
     */
    private static final String TOOL_TIMED = "mining_progression_tool_hud_timed";
    private static final String TOOL_HIDDEN = "mining_progression_tool_hud_hidden";
    private static final String BAG_MESSAGES_HIDDEN = "mining_progression_bag_popups_hidden";

    private HudSettings() {
    }

    public static ToolHudMode toolHudMode(Entity player) {
        if (player == null) {
            return ToolHudMode.ALWAYS;
        }

        Set<String> tags = player.entityTags();
        // Hidden is checked before timed, so a player carrying both tags reads as HIDDEN.
        if (tags.contains(TOOL_HIDDEN)) {
            return ToolHudMode.HIDDEN;
        }
        if (tags.contains(TOOL_TIMED)) {
            return ToolHudMode.TIMED;
        }
        return ToolHudMode.ALWAYS;
    }

    public static ToolHudMode cycleToolHud(ServerPlayer player) {
        // Each call moves one step round ALWAYS, TIMED, HIDDEN and back to ALWAYS, starting from
        // the mode read off the tags.
        ToolHudMode next = switch (toolHudMode(player)) {
            case ALWAYS -> ToolHudMode.TIMED;
            case TIMED -> ToolHudMode.HIDDEN;
            case HIDDEN -> ToolHudMode.ALWAYS;
        };

        setToolHudMode(player, next);
        return next;
    }

    public static void setToolHudMode(ServerPlayer player, ToolHudMode mode) {
        // Both tags are cleared first, so at most one remains; ALWAYS is stored as having neither
        // tag.
        player.removeTag(TOOL_TIMED);
        player.removeTag(TOOL_HIDDEN);
        if (mode == ToolHudMode.TIMED) {
            player.addTag(TOOL_TIMED);
        } else if (mode == ToolHudMode.HIDDEN) {
            player.addTag(TOOL_HIDDEN);
        }

        player.sendSystemMessage(Component.literal("Tool HUD set to " + mode.displayName() + ".").withStyle(ChatFormatting.GOLD), true);
    }

    public static boolean bagMessagesEnabled(Entity player) {
        // A null player counts as enabled, and so does a player without the hidden tag.
        return player == null || !player.entityTags().contains(BAG_MESSAGES_HIDDEN);
    }

    public static boolean toggleBagMessages(ServerPlayer player) {
        // Holds the new state, the inverse of the current one, so a player without the tag gets it
        // added and ends up hidden.
        boolean enabled = !bagMessagesEnabled(player);
        if (enabled) {
            player.removeTag(BAG_MESSAGES_HIDDEN);
        } else {
            player.addTag(BAG_MESSAGES_HIDDEN);
        }

        player.sendSystemMessage(Component.literal("Mining Bag popups " + (enabled ? "enabled" : "hidden") + ".").withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.YELLOW), true);
        return enabled;
    }

    public static void sendStatus(ServerPlayer player) {
        // Without the overlay flag, this status line goes to chat.
        player.sendSystemMessage(Component.literal("Tool HUD: " + toolHudMode(player).displayName() + " | Bag Popups: " + (bagMessagesEnabled(player) ? "On" : "Off")).withStyle(ChatFormatting.GOLD));
    }

    public enum ToolHudMode {
        ALWAYS,
        TIMED,
        HIDDEN;

        public String displayName() {
            return switch (this) {
                case ALWAYS -> "Always";
                case TIMED -> "Timed";
                case HIDDEN -> "Hidden";
            };
        }
    }
}
