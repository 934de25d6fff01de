/*
 * /glist prints a header, one line per registered backend server with its connected player count,
 * and a closing total.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.server.RegisteredServer;

class GListCmd implements SimpleCommand {
    private final StaffCore plugin;
    GListCmd(StaffCore p) { this.plugin = p; }
    @Override public void execute(Invocation inv) {
        var cfg = plugin.getConfigManager();
        if (!PermissionUtils.has(inv.source(), "staffcore.glist")) { inv.source().sendMessage(cfg.msg("no-permission")); return; }
        inv.source().sendMessage(cfg.msgNoPrefix("glist-header"));
        int total = 0;
        // Every registered server is listed, including those with zero players.
        for (RegisteredServer s : plugin.getServer().getAllServers()) {
            // The total is the sum of the per-server counts. For example, 3 + 0 + 5 gives 8.
            // Players not attached to any backend are not counted.
            int count = s.getPlayersConnected().size(); total += count;
            inv.source().sendMessage(cfg.msgNoPrefix("glist-entry",
                "%server%", s.getServerInfo().getName(), "%count%", String.valueOf(count)));
        }
        inv.source().sendMessage(cfg.msgNoPrefix("glist-total", "%total%", String.valueOf(total)));
    }
    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.glist"); }
}
