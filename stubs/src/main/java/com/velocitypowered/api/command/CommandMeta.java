/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.command;

import java.util.Collection;

/** The names a command is registered under and the plug-in that owns it. */
public interface CommandMeta {
    Collection<String> getAliases();

    interface Builder {
        Builder aliases(String... aliases);
        Builder plugin(Object plugin);
        CommandMeta build();
    }
}
