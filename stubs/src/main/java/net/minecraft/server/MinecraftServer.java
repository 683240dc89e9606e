// Stand-in for Minecraft's integrated server: commands, players, recipes, the tick, and the log
// of everything the player is sent.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    public final List<String> output = new ArrayList<>();

    /** Like vanilla's command set-up, each new server asks the mods for their commands. */
    public MinecraftServer() {
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            callback.register(commands, null, Commands.CommandSelection.INTEGRATED);
        }
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    public void print(String line) {
        output.add(line);
    }

    /** Runs a command (without its slash) as the player; an error goes to the player's chat. */
    public void runCommand(ServerPlayer player, String command) {
        try {
            commands.execute(command, new CommandSourceStack(player));
        } catch (CommandSyntaxException e) {
            player.sendSystemMessage(Component.literal(e.getMessage()));
        }
    }

    public void tickServer() {
        for (ServerPlayer player : playerList.getPlayers()) {
            player.tick();
        }
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }
}
