/*
 * /ipinfo looks up an online player and sends the sender four unprefixed lines: a header, the
 * player's IP, their UUID and their current server. It then logs who viewed which player's IP.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.utils.ColorUtils;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import java.util.List;

class IpInfoCmd implements SimpleCommand {
    private final StaffCore plugin;
    IpInfoCmd(StaffCore p) { this.plugin = p; }
    @Override public void execute(Invocation inv) {
        var cfg = plugin.getConfigManager();
        if (!PermissionUtils.has(inv.source(), "staffcore.ipinfo")) { inv.source().sendMessage(cfg.msg("no-permission")); return; }
        if (inv.arguments().length == 0) { inv.source().sendMessage(ColorUtils.parse("<red>Usage: /ipinfo <player></red>")); return; }
        plugin.getServer().getPlayer(inv.arguments()[0]).ifPresentOrElse(target -> {
            // getHostAddress gives the textual IP from the player's remote socket address, without
            // the port.
            String ip  = target.getRemoteAddress().getAddress().getHostAddress();
            // "?" when the player is not connected to any backend server.
            String srv = target.getCurrentServer().map(s -> s.getServerInfo().getName()).orElse("?");
            inv.source().sendMessage(cfg.msgNoPrefix("ipinfo-header", "%player%", target.getUsername()));
            inv.source().sendMessage(cfg.msgNoPrefix("ipinfo-ip",     "%ip%",    ip));
            inv.source().sendMessage(cfg.msgNoPrefix("ipinfo-uuid",   "%uuid%",  target.getUniqueId().toString()));
            inv.source().sendMessage(cfg.msgNoPrefix("ipinfo-server", "%server%", srv));
            // The log records the sender name, or "Console", together with the target and the IP
            // shown.
            plugin.getLogManager().logIpInfo(
                inv.source() instanceof Player p ? p.getUsername() : "Console",
                target.getUsername(), ip);
        }, () -> inv.source().sendMessage(cfg.msg("player-not-online", "%player%", inv.arguments()[0])));
    }
    /**
     * Suggests online usernames for the first argument only, by case-insensitive prefix.
     */
    @Override public List<String> suggest(Invocation inv) {
        if (inv.arguments().length == 1) return CommandHelper.filter(CommandHelper.players(plugin), inv.arguments()[0]);
        return List.of();
    }
    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.ipinfo"); }
}
