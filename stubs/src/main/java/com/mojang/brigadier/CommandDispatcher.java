// Stand-in for Brigadier (not the real class).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    /**
     * Keeps the builder as root and returns nothing; Brigadier builds a node and returns it.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = null;
        List<? extends ArgumentBuilder<S, ?>> children = roots;
        do {
            if (node != null) {
                reader.skip();
            }
            // The first child that parses wins with no backtracking; Brigadier tries every
            // relevant child and keeps the best parse.
            node = parseChild(children, reader, source, arguments, node == null);
            children = node.getArguments();
        } while (reader.canRead());
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    // A matching literal wins over arguments; a node whose requirement fails is as if absent.
    private ArgumentBuilder<S, ?> parseChild(List<? extends ArgumentBuilder<S, ?>> children, StringReader reader, S source,
            Map<String, Object> arguments, boolean first) throws CommandSyntaxException {
        String rest = reader.getRemaining();
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal && child.getRequirement().test(source)
                    && (rest.equals(literal.getLiteral()) || rest.startsWith(literal.getLiteral() + " "))) {
                reader.setCursor(reader.getCursor() + literal.getLiteral().length());
                return child;
            }
        }
        int start = reader.getCursor();
        List<CommandSyntaxException> errors = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument && child.getRequirement().test(source)) {
                try {
                    Object value = argument.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                    }
                    arguments.put(argument.getName(), value);
                    return child;
                } catch (CommandSyntaxException e) {
                    errors.add(e);
                    reader.setCursor(start);
                }
            }
        }
        throw errors.size() == 1 ? errors.get(0) : new CommandSyntaxException(first ? UNKNOWN : "Incorrect argument for command");
    }
}
