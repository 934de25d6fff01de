/*
 * /find looks up an online player by the given name and tells the sender which backend server that
 * player is on. Tab completion offers online names.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.utils.ColorUtils;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;

import java.util.List;

class FindCmd implements SimpleCommand {
    private final StaffCore plugin;
    FindCmd(StaffCore p) { this.plugin = p; }
    @Override public void execute(Invocation inv) {
        var cfg = plugin.getConfigManager();
        if (!PermissionUtils.has(inv.source(), "staffcore.find")) { inv.source().sendMessage(cfg.msg("no-permission")); return; }
        if (inv.arguments().length == 0) { inv.source().sendMessage(ColorUtils.parse("<red>Usage: /find <player></red>")); return; }
        // Only the first argument is used. When the player is found, the reply carries their
        // username and server. When not found, the reply echoes the typed argument.
        plugin.getServer().getPlayer(inv.arguments()[0]).ifPresentOrElse(
            target -> inv.source().sendMessage(cfg.msg("find-result",
                "%player%", target.getUsername(),
                "%server%", target.getCurrentServer().map(s -> s.getServerInfo().getName()).orElse("?"))),
            () -> inv.source().sendMessage(cfg.msg("find-not-found", "%player%", inv.arguments()[0]))
        );
    }
    /**
     * Completes only the first argument, matching online usernames by case-insensitive prefix.
     * Every other position gets no suggestions.
     */
    @Override public List<String> suggest(Invocation inv) {
        if (inv.arguments().length == 1) return CommandHelper.filter(CommandHelper.players(plugin), inv.arguments()[0]);
        return List.of();
    }
    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.find"); }
}
