/*
 * /clearchat floods every online player with 100 empty lines and then sends each of them a
 * clearchat-cleared message naming who ran it. It writes no log entry.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import net.kyori.adventure.text.Component;

class ClearChatCmd implements SimpleCommand {
    private final StaffCore plugin;
    ClearChatCmd(StaffCore p) { this.plugin = p; }
    @Override public void execute(Invocation inv) {
        var cfg = plugin.getConfigManager();
        if (!PermissionUtils.has(inv.source(), "staffcore.clearchat")) { inv.source().sendMessage(cfg.msg("no-permission")); return; }
        // The sender name is resolved before the loops, so the final message says "Console" for
        // non-player sources.
        String name = inv.source() instanceof Player p ? p.getUsername() : "Console";
        // The loop runs 100 passes over the player list, one newline per player per pass.
        for (int i = 0; i < 100; i++)
            plugin.getServer().getAllPlayers().forEach(p -> p.sendMessage(Component.newline()));
        plugin.getServer().getAllPlayers().forEach(p ->
            p.sendMessage(cfg.msg("clearchat-cleared", "%player%", name)));
    }
    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.clearchat"); }
}
