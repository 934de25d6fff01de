/*
 * /broadcast sends the configured broadcast format, with %message% replaced by the joined
 * arguments, to all online players. It then confirms to the sender and logs the sender name, or
 * "Console".
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.utils.ColorUtils;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

class BroadcastCmd implements SimpleCommand {
    private final StaffCore plugin;
    BroadcastCmd(StaffCore p) { this.plugin = p; }
    @Override public void execute(Invocation inv) {
        var cfg = plugin.getConfigManager();
        if (!PermissionUtils.has(inv.source(), "staffcore.broadcast")) { inv.source().sendMessage(cfg.msg("no-permission")); return; }
        if (inv.arguments().length == 0) { inv.source().sendMessage(ColorUtils.parse("<red>Usage: /broadcast <message></red>")); return; }
        String bmsg = String.join(" ", inv.arguments());
        // The format is read and parsed separately for each recipient inside the loop. AlertCmd,
        // by contrast, parses once.
        plugin.getServer().getAllPlayers().forEach(p ->
            p.sendMessage(ColorUtils.parse(cfg.getBroadcastFormat().replace("%message%", bmsg))));
        inv.source().sendMessage(cfg.msg("broadcast-sent"));
        plugin.getLogManager().logBroadcast(
            inv.source() instanceof Player p ? p.getUsername() : "Console", bmsg);
    }
    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.broadcast"); }
}
