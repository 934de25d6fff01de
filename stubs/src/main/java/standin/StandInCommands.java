/*
 * Stand-in for the Velocity proxy's command manager: commands are found by their primary name or
 * any alias, ignoring case, and get the words after the name as their arguments. A command that
 * throws is reported to its source, with the stack trace on standard error.
 */
package standin;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

final class StandInCommands implements CommandManager {
    private final Map<String, SimpleCommand> commands = new ConcurrentHashMap<>();

    private record Invocation(CommandSource source, String[] arguments) implements SimpleCommand.Invocation {
    }

    @Override public CommandMeta.Builder metaBuilder(String alias) {
        List<String> names = new ArrayList<>(List.of(alias));
        return new CommandMeta.Builder() {
            @Override public CommandMeta.Builder aliases(String... aliases) { names.addAll(List.of(aliases)); return this; }
            @Override public CommandMeta.Builder plugin(Object plugin) { return this; }
            @Override public CommandMeta build() { return () -> names; }
        };
    }

    @Override public void register(CommandMeta meta, SimpleCommand command) {
        meta.getAliases().forEach(name -> commands.put(name.toLowerCase(Locale.ROOT), command));
    }

    /** Runs a command line given without its slash; false when the source has no such command. */
    boolean execute(CommandSource source, String line) {
        Invocation inv = invocation(source, line);
        SimpleCommand command = find(inv, line);
        try {
            if (command != null) command.execute(inv);
        } catch (RuntimeException e) {
            source.sendMessage(Component.text("An error occurred while running this command."));
            e.printStackTrace();
        }
        return command != null;
    }

    /** A trailing space leaves an empty last argument, which the command completes from scratch. */
    List<String> suggest(CommandSource source, String line) {
        Invocation inv = invocation(source, line);
        SimpleCommand command = find(inv, line);
        return command == null ? List.of() : command.suggest(inv);
    }

    private static Invocation invocation(CommandSource source, String line) {
        String[] words = line.split(" ", -1);
        return new Invocation(source, List.of(words).subList(1, words.length).toArray(String[]::new));
    }

    private SimpleCommand find(Invocation inv, String line) {
        SimpleCommand command = commands.get(line.split(" ", 2)[0].toLowerCase(Locale.ROOT));
        return command != null && command.hasPermission(inv) ? command : null;
    }
}
