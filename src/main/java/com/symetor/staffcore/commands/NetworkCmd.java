/*
 * Shows a network summary to senders with staffcore.network. The summary has four lines after a
 * header: uptime computed by CommandHelper.uptime from the config's start time, online player
 * count, registered server count and the maintenance flag. Each line is a configured template
 * without prefix, with one placeholder filled in.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;

class NetworkCmd implements SimpleCommand {
    private final StaffCore plugin;
    NetworkCmd(StaffCore plugin) { this.plugin = plugin; }

    @Override
    public void execute(Invocation inv) {
        // Fetched on every run instead of being kept in a field.
        ConfigManager cfg = plugin.getConfigManager();
        if (!PermissionUtils.has(inv.source(), "staffcore.network")) { inv.source().sendMessage(cfg.msg("no-permission")); return; }
        // Only the tag string goes into %status%; the colours are fixed here and not in the
        // template.
        String maint = cfg.isMaintenanceEnabled() ? "<green>ON</green>" : "<red>OFF</red>";
        inv.source().sendMessage(cfg.msgNoPrefix("network-header"));
        inv.source().sendMessage(cfg.msgNoPrefix("network-uptime",      "%uptime%",  CommandHelper.uptime(cfg.getStartTime())));
        inv.source().sendMessage(cfg.msgNoPrefix("network-players",     "%players%", String.valueOf(plugin.getServer().getAllPlayers().size())));
        // Counts every server registered with the proxy, whether or not it is reachable.
        inv.source().sendMessage(cfg.msgNoPrefix("network-servers",     "%servers%", String.valueOf(plugin.getServer().getAllServers().size())));
        inv.source().sendMessage(cfg.msgNoPrefix("network-maintenance", "%status%",  maint));
    }

    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.network"); }
}
