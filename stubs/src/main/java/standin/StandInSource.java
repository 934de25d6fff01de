/*
 * Stand-in for the Velocity proxy: a command source that prints each message it is sent as plain
 * text, labelled with its name. The console is one with every permission.
 */
package standin;

import com.velocitypowered.api.command.CommandSource;

import java.io.PrintStream;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

class StandInSource implements CommandSource {
    final PrintStream out;
    final String name;
    private final Set<String> permissions;

    /** A null permission set holds every permission. */
    StandInSource(PrintStream out, String name, Set<String> permissions) {
        this.out         = out;
        this.name        = name;
        this.permissions = permissions;
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    @Override public boolean hasPermission(String permission) {
        return permissions == null || permissions.contains(permission);
    }

    @Override public void sendMessage(Component message) {
        out.println("[" + name + "] " + plain(message));
    }

    @Override public void sendActionBar(Component message) {
        out.println("[" + name + " action bar] " + plain(message));
    }
}
