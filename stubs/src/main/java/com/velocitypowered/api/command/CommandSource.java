/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.command;

import net.kyori.adventure.audience.Audience;

/** Anything that can run a command: the console or a player. */
public interface CommandSource extends Audience {
    boolean hasPermission(String permission);
}
