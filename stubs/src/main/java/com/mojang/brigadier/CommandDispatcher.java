// Stand-in for Brigadier's CommandDispatcher: walks the registered builders word by word.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns the builder, not the LiteralCommandNode that Brigadier returns; registering one
     * literal twice keeps two roots here, and match only ever finds the first.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    /** Runs the command that the whole input names; an unknown word or a bad argument throws. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = null;
        List<ArgumentBuilder<S, ?>> options = roots;
        // Each space ends a word, so an argument is one word at most; Brigadier lets each argument
        // type read as much as it needs, such as a quoted string.
        for (String word : input.split(" ", -1)) {
            node = match(options, word, arguments);
            options = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** What the tree offers for the last word of the input. */
    public List<String> suggest(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> options = roots;
        for (int i = 0; i < words.length - 1; i++) {
            options = match(options, words[i], arguments).getChildren();
        }
        String partial = words[words.length - 1];
        List<String> result = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : options) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().startsWith(partial)) {
                result.add(literal.getLiteral());
            } else if (child instanceof RequiredArgumentBuilder<?, ?> && required(child).getSuggestionsProvider() != null) {
                result.addAll(required(child).getSuggestionsProvider()
                        .getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder(partial))
                        .join().getList());
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private RequiredArgumentBuilder<S, ?> required(ArgumentBuilder<S, ?> child) {
        return (RequiredArgumentBuilder<S, ?>) child;
    }

    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> options, String word, Map<String, Object> arguments) throws CommandSyntaxException {
        // Literals win over arguments, as in Brigadier.
        for (ArgumentBuilder<S, ?> child : options) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                return child;
            }
        }
        for (ArgumentBuilder<S, ?> child : options) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                arguments.put(argument.getName(), argument.getType().parse(word));
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }
}
