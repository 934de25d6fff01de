/*
 * Toggles spy mode for the invoking player through StateManager, optionally narrowing it to one
 * player named in the first argument, and reports the new state with config messages. Only players
 * holding staffcore.spy can run it, and console senders are refused. Tab completion offers online
 * player names for the first argument.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.managers.StateManager;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import java.util.List;

class SpyCmd implements SimpleCommand {
    private final StaffCore plugin;
    SpyCmd(StaffCore plugin) { this.plugin = plugin; }

    @Override public void execute(Invocation inv) {
        ConfigManager cfg = plugin.getConfigManager();
        StateManager  state = plugin.getStateManager();
        if (!(inv.source() instanceof Player player)) {
            inv.source().sendMessage(cfg.msg("console-only-player")); return;
        }
        if (!PermissionUtils.has(player, "staffcore.spy")) { player.sendMessage(cfg.msg("no-permission")); return; }

        // Only the first argument is used and extra words are ignored; with no argument the spy
        // watches everyone.
        String target = inv.arguments().length > 0 ? inv.arguments()[0] : null;
        // Each call flips the mode even when a target is given, so running /spy alice while
        // already spying turns spying off rather than switching target; the state is read back
        // afterwards to pick the branch.
        state.toggleSpy(player.getUsername());

        if (state.isSpying(player.getUsername())) {
            // A stored target narrows what SpyListener relays; removing it when no name is given
            // resets the spy to watching everyone.
            if (target != null) state.setSpyTarget(player.getUsername(), target);
            else state.removeSpyTarget(player.getUsername());
            player.sendMessage(cfg.msg("spy-enabled", "%player%", target != null ? target : "everyone"));
        } else {
            // Clearing the target on disable means the next enable starts only from whatever
            // argument is passed then.
            state.removeSpyTarget(player.getUsername());
            player.sendMessage(cfg.msg("spy-disabled", "%player%", target != null ? target : "everyone"));
        }
    }

    @Override
    public List<String> suggest(Invocation inv) {
        // Completes only the first argument, filtering online names by what has been typed so far;
        // any other position gets an empty list.
        if (inv.arguments().length == 1) return CommandHelper.filter(CommandHelper.players(plugin), inv.arguments()[0]);
        return List.of();
    }

    @Override public boolean hasPermission(Invocation inv) { return PermissionUtils.has(inv.source(), "staffcore.spy"); }
}
