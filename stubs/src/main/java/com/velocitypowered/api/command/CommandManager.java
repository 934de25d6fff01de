/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.command;

public interface CommandManager {
    CommandMeta.Builder metaBuilder(String alias);

    void register(CommandMeta meta, SimpleCommand command);
}
