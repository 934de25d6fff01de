/*
 * Sends staff chat for players who hold the configured staff permission. One class serves both
 * commands through the priv flag: /sc reaches staff on every server and can toggle a per-player
 * mode, and /scp reaches only staff on the sender's current backend. The text is put into the
 * matching format template, parsed, sent to the chosen staff and logged with the sender's server
 * name.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.managers.StateManager;
import com.symetor.staffcore.utils.ColorUtils;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import java.util.List;

import net.kyori.adventure.text.Component;

class ScCmd implements SimpleCommand {
    private final StaffCore plugin;
    /**
     * True selects the /scp behaviour: the private format, delivery limited to the current server,
     * and no toggle.
     */
    private final boolean priv;
    ScCmd(StaffCore plugin, boolean priv) { this.plugin = plugin; this.priv = priv; }

    @Override
    public void execute(Invocation inv) {
        ConfigManager cfg = plugin.getConfigManager();
        StateManager st = plugin.getStateManager();
        // Only players can use it, because the format and delivery need a username and a current
        // server.
        if (!(inv.source() instanceof Player player)) { inv.source().sendMessage(cfg.msg("console-only-player")); return; }
        if (!PermissionUtils.has(player, cfg.getStaffPermission())) { player.sendMessage(cfg.msg("no-permission")); return; }
        String[] args = inv.arguments();
        // Toggle applies only when it is the single word of a non-private command, so "/sc toggle
        // now" is sent as a chat message.
        if (!priv && args.length == 1 && args[0].equalsIgnoreCase("toggle")) {
            st.toggleStaffChat(player.getUsername());
            player.sendMessage(cfg.msg(st.isStaffChatOn(player.getUsername()) ? "staffchat-toggle-on" : "staffchat-toggle-off"));
            return;
        }
        if (args.length == 0) { player.sendMessage(ColorUtils.parse("<red>Usage: /" + (priv ? "scp" : "sc") + " <message></red>")); return; }
        String msg = String.join(" ", args);
        // "?" is used when the player is not connected to a backend; the log gets the same value.
        String srv = player.getCurrentServer().map(s -> s.getServerInfo().getName()).orElse("?");
        // %message% is replaced last, so placeholders typed inside the message, such as
        // "%player%", stay as literal text.
        Component out = ColorUtils.parse((priv ? cfg.getStaffChatPrivFormat() : cfg.getStaffChatFormat())
                .replace("%player%", player.getUsername()).replace("%server%", srv).replace("%message%", msg));
        if (priv) {
            // If the sender is on no server, nobody receives the message, but it is still logged
            // below.
            player.getCurrentServer().ifPresent(conn ->
                    conn.getServer().getPlayersConnected().stream()
                            .filter(pl -> PermissionUtils.has(pl, cfg.getStaffPermission()))
                            .forEach(pl -> pl.sendMessage(out)));
        } else {
            plugin.getServer().getAllPlayers().stream()
                    .filter(pl -> PermissionUtils.has(pl, cfg.getStaffPermission()))
                    .forEach(pl -> pl.sendMessage(out));
        }
        // Logged once per send, whether the message went to the network or only to one server.
        plugin.getLogManager().logStaffChat(player.getUsername(), srv, msg);
    }

    @Override public List<String> suggest(Invocation inv) {
        if (!priv && inv.arguments().length == 1) return CommandHelper.filter(List.of("toggle"), inv.arguments()[0]);
        return List.of();
    }

    @Override public boolean hasPermission(Invocation inv) {
        return PermissionUtils.has(inv.source(), plugin.getConfigManager().getStaffPermission());
    }
}
