/*
 * Toggles vanish for the invoking player through StateManager, replies with the on or off message
 * and logs the change. Console senders are refused, and players need staffcore.vanish.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.managers.StateManager;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

// ── /vanish ───────────────────────────────────────────────────────────────────

class VanishCmd implements SimpleCommand {
    private final StaffCore plugin;
    VanishCmd(StaffCore plugin) { this.plugin = plugin; }

    @Override public void execute(Invocation inv) {
        ConfigManager cfg = plugin.getConfigManager();
        StateManager  state = plugin.getStateManager();
        if (!(inv.source() instanceof Player player)) {
            inv.source().sendMessage(cfg.msg("console-only-player")); return;
        }
        if (!PermissionUtils.has(player, "staffcore.vanish")) { player.sendMessage(cfg.msg("no-permission")); return; }

        // The state is toggled first and then read back, so the message and the log both reflect
        // the new value; for example, a visible player ends up vanished, receives vanish-on, and
        // true is logged.
        state.toggleVanish(player.getUsername());
        boolean vanished = state.isVanished(player.getUsername());
        player.sendMessage(cfg.msg(vanished ? "vanish-on" : "vanish-off"));
        plugin.getLogManager().logVanish(player.getUsername(), vanished);
    }

    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.vanish"); }
}
