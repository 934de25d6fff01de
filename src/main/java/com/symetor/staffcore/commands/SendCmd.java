/*
 * Moves players to a named backend server for senders with staffcore.send. It looks up the server
 * first and then sends either every online player ("*") or one named online player. Connection
 * requests are fired without waiting for their result. Tab completion offers online names plus "*"
 * for the first word and registered server names for the second.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.utils.ColorUtils;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

class SendCmd implements SimpleCommand {
    private final StaffCore plugin;
    SendCmd(StaffCore plugin) { this.plugin = plugin; }

    @Override
    public void execute(Invocation inv) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!PermissionUtils.has(inv.source(), "staffcore.send")) { inv.source().sendMessage(cfg.msg("no-permission")); return; }
        // Both a target and a server name are required; extra words are ignored.
        if (inv.arguments().length < 2) { inv.source().sendMessage(ColorUtils.parse("<red>Usage: /send <player|*> <server></red>")); return; }
        String target  = inv.arguments()[0];
        String srvName = inv.arguments()[1];
        Optional<RegisteredServer> srvOpt = plugin.getServer().getServer(srvName);
        // An unknown server stops the command before any player is touched.
        if (srvOpt.isEmpty()) { inv.source().sendMessage(cfg.msg("server-not-found", "%server%", srvName)); return; }
        RegisteredServer srv = srvOpt.get();
        // Only the exact "*" selects everyone, the sender included when the sender is a player;
        // this path writes no log entry.
        if (target.equals("*")) {
            plugin.getServer().getAllPlayers().forEach(pl -> pl.createConnectionRequest(srv).fireAndForget());
            inv.source().sendMessage(cfg.msg("send-all-success", "%server%", srvName));
        } else {
            plugin.getServer().getPlayer(target).ifPresentOrElse(pl -> {
                // The result of the connection attempt is not awaited, so the success reply below
                // is sent even if the move later fails.
                pl.createConnectionRequest(srv).fireAndForget();
                inv.source().sendMessage(cfg.msg("send-success", "%player%", target, "%server%", srvName));
                // Console is recorded as the actor for any source that is not a player.
                plugin.getLogManager().logSend(inv.source() instanceof Player p ? p.getUsername() : "Console", target, srvName);
            }, () -> inv.source().sendMessage(cfg.msg("player-not-online", "%player%", target)));
        }
    }

    @Override public List<String> suggest(Invocation inv) {
        if (inv.arguments().length == 1) {
            // Copied into an ArrayList so that "*" can be appended after the player names.
            List<String> l = new ArrayList<>(CommandHelper.players(plugin));
            l.add("*");
            return CommandHelper.filter(l, inv.arguments()[0]);
        }
        // The second word offers the names of registered servers.
        if (inv.arguments().length == 2) return CommandHelper.filter(CommandHelper.servers(plugin), inv.arguments()[1]);
        return List.of();
    }

    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.send"); }
}
