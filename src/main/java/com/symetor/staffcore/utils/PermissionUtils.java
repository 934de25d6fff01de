package com.symetor.staffcore.utils;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.proxy.Player;

/**
 * Simple permission helpers that check against the wildcard {@code staffcore.*}
 * in addition to the specific node.
 */
public class PermissionUtils {

    /**
     * This is a static utility class and is never instantiated.
     */
    private PermissionUtils() {
    }

    /**
     * Returns true if the source has the wildcard node or the given node.
     */
    public static boolean has(CommandSource source, String permission) {
        // The wildcard is checked as a literal node by this method itself. It does not depend on
        // the permission provider expanding it.
        return source.hasPermission("staffcore.*") || source.hasPermission(permission);
    }

    /**
     * Like {@link #has(CommandSource, String)} but returns true for console
     * (non-player sources).
     */
    public static boolean hasOrConsole(CommandSource source, String permission) {
        // Any source that is not a Player passes without a permission check. This covers the
        // console, and it also covers every other non-player CommandSource.
        if (!(source instanceof Player)) {
            return true;
        }
        return has(source, permission);
    }
}
