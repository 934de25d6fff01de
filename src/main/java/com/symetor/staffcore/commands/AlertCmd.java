/*
 * /alert joins all arguments with spaces, substitutes them for %message% in the configured alert
 * format, and sends the parsed component to every online player. It then confirms to the sender
 * and logs the sender name, or "Console" for non-players.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.utils.ColorUtils;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

class AlertCmd implements SimpleCommand {
    private final StaffCore plugin;
    AlertCmd(StaffCore p) { this.plugin = p; }
    @Override public void execute(Invocation inv) {
        var cfg = plugin.getConfigManager();
        // Permission is checked again inside execute, in addition to hasPermission, so a direct
        // invocation still gets the no-permission message.
        if (!PermissionUtils.has(inv.source(), "staffcore.alert")) { inv.source().sendMessage(cfg.msg("no-permission")); return; }
        if (inv.arguments().length == 0) { inv.source().sendMessage(ColorUtils.parse("<red>Usage: /alert <message></red>")); return; }
        // The component is parsed once and the same instance is sent to every player.
        var c = ColorUtils.parse(cfg.getAlertFormat().replace("%message%", String.join(" ", inv.arguments())));
        plugin.getServer().getAllPlayers().forEach(p -> p.sendMessage(c));
        inv.source().sendMessage(cfg.msg("alert-sent"));
        plugin.getLogManager().logAlert(
            inv.source() instanceof Player p ? p.getUsername() : "Console",
            String.join(" ", inv.arguments()));
    }
    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.alert"); }
}
