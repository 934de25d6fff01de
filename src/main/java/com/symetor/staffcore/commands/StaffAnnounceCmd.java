/*
 * Broadcasts a staff-only announcement. The arguments are joined with spaces and inserted into the
 * configured format along with the sender's name. The result is parsed once into a component and
 * delivered to every online player holding the configured staff permission, and the sender then
 * gets a confirmation.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.utils.ColorUtils;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import net.kyori.adventure.text.Component;

// ── /staffannounce ────────────────────────────────────────────────────────────

class StaffAnnounceCmd implements SimpleCommand {
    private final StaffCore plugin;
    StaffAnnounceCmd(StaffCore plugin) { this.plugin = plugin; }

    @Override public void execute(Invocation inv) {
        ConfigManager cfg = plugin.getConfigManager();
        if (!PermissionUtils.has(inv.source(), "staffcore.staffannounce")) { inv.source().sendMessage(cfg.msg("no-permission")); return; }
        if (inv.arguments().length == 0) { inv.source().sendMessage(ColorUtils.parse("<red>Usage: /staffannounce <message></red>")); return; }

        // Console and other non-player sources appear under the name Console in the announcement.
        String name = inv.source() instanceof Player pl ? pl.getUsername() : "Console";
        // Placeholders are replaced in the raw string before parsing, so a single Component is
        // built and reused for all recipients.
        Component out = ColorUtils.parse(cfg.getStaffAnnounceFormat()
                .replace("%player%", name).replace("%message%", String.join(" ", inv.arguments())));

        // Each recipient sees the announcement twice, once in chat and once on the action bar.
        plugin.getServer().getAllPlayers().stream()
            .filter(p -> PermissionUtils.has(p, cfg.getStaffPermission()))
            .forEach(p -> { p.sendMessage(out); p.sendActionBar(out); });

        // The confirmation is sent even when no online player holds the staff permission and
        // nobody received the message.
        inv.source().sendMessage(cfg.msg("staffannounce-sent"));
    }

    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.staffannounce"); }
}
