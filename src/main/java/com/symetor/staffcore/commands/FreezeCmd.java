/*
 * /freeze toggles a player's frozen flag in StateManager, which is keyed by username. It messages
 * the target, the sender and other staff, then logs the change. StaffCore's reminder task reads
 * the same frozen set.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.utils.ColorUtils;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import java.util.List;

class FreezeCmd implements SimpleCommand {
    private final StaffCore plugin;
    FreezeCmd(StaffCore p) { this.plugin = p; }
    @Override public void execute(Invocation inv) {
        var cfg   = plugin.getConfigManager();
        var state = plugin.getStateManager();
        if (!PermissionUtils.has(inv.source(), "staffcore.freeze")) { inv.source().sendMessage(cfg.msg("no-permission")); return; }
        if (inv.arguments().length == 0) { inv.source().sendMessage(ColorUtils.parse("<red>Usage: /freeze <player></red>")); return; }
        plugin.getServer().getPlayer(inv.arguments()[0]).ifPresentOrElse(target -> {
            // The new state is the inverse of the current one. A player who is frozen becomes
            // unfrozen, and one who is not becomes frozen.
            boolean now = !state.isFrozen(target.getUsername());
            state.setFrozen(target.getUsername(), now);
            // The target gets the unprefixed message, while staff receive prefixed freeze-on or
            // freeze-off text.
            target.sendMessage(cfg.msgNoPrefix(now ? "freeze-message" : "unfreeze-message"));
            inv.source().sendMessage(cfg.msg(now ? "freeze-on" : "freeze-off", "%player%", target.getUsername()));
            // Staff are notified, excluding the sender, who already got the same message above. A
            // console sender never equals a player, so every staff member is told.
            plugin.getServer().getAllPlayers().stream()
                .filter(p -> PermissionUtils.has(p, cfg.getStaffPermission()) && !p.equals(inv.source()))
                .forEach(p -> p.sendMessage(cfg.msg(now ? "freeze-on" : "freeze-off", "%player%", target.getUsername())));
            plugin.getLogManager().logFreeze(
                inv.source() instanceof Player p ? p.getUsername() : "Console", target.getUsername(), now);
        }, () -> inv.source().sendMessage(cfg.msg("player-not-online", "%player%", inv.arguments()[0])));
    }
    @Override public List<String> suggest(Invocation inv) {
        if (inv.arguments().length == 1) return CommandHelper.filter(CommandHelper.players(plugin), inv.arguments()[0]);
        return List.of();
    }
    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.freeze"); }
}
