// Stand-in for Minecraft's IdentifierArgument: an identifier typed as namespace:path or path.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.Identifier;

public final class IdentifierArgument implements ArgumentType<Identifier> {
    private IdentifierArgument() {
    }

    public static IdentifierArgument id() {
        return new IdentifierArgument();
    }

    public static Identifier getId(CommandContext<?> context, String name) {
        return context.getArgument(name, Identifier.class);
    }

    /**
     * Takes a whole word as a String, unlike Brigadier, whose parse reads from a StringReader.
     */
    @Override
    public Identifier parse(String word) throws CommandSyntaxException {
        Identifier id = Identifier.tryParse(word);
        if (id == null) {
            throw new CommandSyntaxException("Invalid identifier: " + word);
        }
        return id;
    }
}
