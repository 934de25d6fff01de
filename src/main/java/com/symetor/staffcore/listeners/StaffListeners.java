/*
 * Exposes the package-private listener classes through static factory methods so that code outside
 * the package can create them. Each call builds a new listener that reads the plugin's config and
 * state managers in its constructor, so those managers must exist before these methods are called.
 * The returned objects receive events only once they are registered with the event manager.
 */
package com.symetor.staffcore.listeners;

import com.symetor.staffcore.StaffCore;

/**
 * Factory methods for the StaffCore event listeners.
 */
public class StaffListeners {

    // ── Maintenance ────────────────────────────────────────────────────────────

    public static MaintenanceListener maintenance(StaffCore plugin) {
        return new MaintenanceListener(plugin);
    }

    // ── Freeze ─────────────────────────────────────────────────────────────────

    public static FreezeListener freeze(StaffCore plugin) {
        return new FreezeListener(plugin);
    }

    // ── Spy ────────────────────────────────────────────────────────────────────

    public static SpyListener spy(StaffCore plugin) {
        return new SpyListener(plugin);
    }
}
