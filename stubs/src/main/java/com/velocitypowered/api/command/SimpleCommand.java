/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.command;

import java.util.List;

/** A command that receives its arguments as the words after its name. */
public interface SimpleCommand {
    void execute(Invocation invocation);

    default List<String> suggest(Invocation invocation) { return List.of(); }

    default boolean hasPermission(Invocation invocation) { return true; }

    interface Invocation {
        CommandSource source();
        String[] arguments();
    }
}
