/*
 * Relays commands run by players to every other online player in spy mode, and logs each delivery
 * through LogManager. A spy with a stored target receives commands only from that player, matched
 * without regard to case, while a spy with no target receives everyone's. Command text is
 * tag-escaped before insertion so it shows literally when the format is parsed.
 */
package com.symetor.staffcore.listeners;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.managers.StateManager;
import com.symetor.staffcore.utils.ColorUtils;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.proxy.Player;

import net.kyori.adventure.text.minimessage.MiniMessage;

/** Broadcasts commands from monitored players to staff with spy enabled. */
class SpyListener {
    private final StaffCore     plugin;
    private final ConfigManager cfg;
    private final StateManager  state;

    SpyListener(StaffCore plugin) {
        this.plugin = plugin;
        this.cfg    = plugin.getConfigManager();
        this.state  = plugin.getStateManager();
    }

    @Subscribe public void onCommand(CommandExecuteEvent event) {
        if (!(event.getCommandSource() instanceof Player sender)) return;
        String name = sender.getUsername();
        String cmd  = event.getCommand();
        // Commands whose text starts with sc or spy are never relayed; this is a plain prefix
        // test, so any command beginning with those letters is skipped.
        if (cmd.startsWith("sc") || cmd.startsWith("scp") || cmd.startsWith("spy")) return;

        // The command text is taken without a leading slash, so one is added for display and for
        // the log entry.
        String spyMsg = cfg.getSpyFormat()
                .replace("%player%", name)
                .replace("%command%", "/" + MiniMessage.miniMessage().escapeTags(cmd));

        plugin.getServer().getAllPlayers().stream()
            .filter(p -> state.isSpying(p.getUsername()) && !p.getUsername().equals(name))
            .forEach(p -> {
                String target = state.getSpyTarget(p.getUsername());
                if (target == null || target.equalsIgnoreCase(name)) {
                    p.sendMessage(ColorUtils.parse(spyMsg));
                    // The log receives the unescaped command, while chat shows the escaped form.
                    plugin.getLogManager().logSpy(p.getUsername(), name, "/" + cmd);
                }
            });
    }
}
