/*
 * Lists online staff for a sender that itself holds the configured staff permission. It sends a
 * header, then one entry per staff player with the backend server they are on, and an empty-list
 * line when none match. The permission node is read through ConfigManager on each check.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

// ── /stafflist ────────────────────────────────────────────────────────────────

class StaffListCmd implements SimpleCommand {
    private final StaffCore plugin;
    StaffListCmd(StaffCore plugin) { this.plugin = plugin; }

    @Override public void execute(Invocation inv) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!PermissionUtils.has(inv.source(), cfg.getStaffPermission())) { inv.source().sendMessage(cfg.msg("no-permission")); return; }
        inv.source().sendMessage(cfg.msgNoPrefix("stafflist-header"));
        // Tracks whether any entry was printed, so the empty message appears only after a full
        // pass finds no match.
        boolean any = false;
        for (Player pl : plugin.getServer().getAllPlayers()) {
            if (PermissionUtils.has(pl, cfg.getStaffPermission())) {
                // A player on the proxy with no current backend connection is shown with ? as the
                // server.
                String srv = pl.getCurrentServer().map(s -> s.getServerInfo().getName()).orElse("?");
                inv.source().sendMessage(cfg.msgNoPrefix("stafflist-entry", "%player%", pl.getUsername(), "%server%", srv));
                any = true;
            }
        }
        if (!any) inv.source().sendMessage(cfg.msgNoPrefix("stafflist-empty"));
    }

    @Override
    public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), plugin.getConfigManager().getStaffPermission()); }
}
