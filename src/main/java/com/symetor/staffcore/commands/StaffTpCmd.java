/*
 * Sends the invoking staff player to the backend server where a named online player currently is,
 * then messages the result and records it through LogManager. Only players can run it; they need
 * staffcore.stafftp and at least one argument. Tab completion suggests online player names.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.utils.ColorUtils;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import java.util.List;

// ── /stafftp ──────────────────────────────────────────────────────────────────

class StaffTpCmd implements SimpleCommand {
    private final StaffCore plugin;
    StaffTpCmd(StaffCore plugin) { this.plugin = plugin; }

    @Override public void execute(Invocation inv) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!(inv.source() instanceof Player player)) {
            inv.source().sendMessage(cfg.msg("console-only-player")); return;
        }
        if (!PermissionUtils.has(player, "staffcore.stafftp")) { player.sendMessage(cfg.msg("no-permission")); return; }
        if (inv.arguments().length == 0) { player.sendMessage(ColorUtils.parse("<red>Usage: /stafftp <player></red>")); return; }

        // Looks the name up among players on the proxy; when nobody matches, the not-online
        // message echoes the typed name.
        plugin.getServer().getPlayer(inv.arguments()[0]).ifPresentOrElse(target ->
            target.getCurrentServer().ifPresent(conn -> {
                String srv = conn.getServerInfo().getName();
                player.sendMessage(cfg.msg("stafftp-sending", "%server%", srv));
                // fireAndForget does not wait for the connection outcome, so the success message
                // and log entry below follow whether or not the transfer completes.
                player.createConnectionRequest(conn.getServer()).fireAndForget();
                player.sendMessage(cfg.msg("stafftp-success", "%player%", target.getUsername(), "%server%", srv));
                // The log records the sender, the target and the server name as resolved before
                // the transfer request.
                plugin.getLogManager().logStaffTp(player.getUsername(), target.getUsername(), srv);
            }),
            () -> player.sendMessage(cfg.msg("player-not-online", "%player%", inv.arguments()[0]))
        );
    }

    @Override
    public List<String> suggest(Invocation inv) {
        if (inv.arguments().length == 1) return CommandHelper.filter(CommandHelper.players(plugin), inv.arguments()[0]);
        return List.of();
    }

    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.stafftp"); }
}
