/*
 * Enforces the frozen state kept in StateManager, keyed by username. A frozen player's chat is
 * always denied, while commands are denied only when the config enables it. Each denial is
 * followed by the freeze-blocked message without prefix, and the flag is cleared when the player
 * leaves.
 */
package com.symetor.staffcore.listeners;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.managers.StateManager;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.proxy.Player;

/** Blocks chat (and optionally commands) for frozen players. */
class FreezeListener {
    private final ConfigManager cfg;
    private final StateManager  state;

    FreezeListener(StaffCore plugin) {
        this.cfg   = plugin.getConfigManager();
        this.state = plugin.getStateManager();
    }

    @Subscribe public void onChat(PlayerChatEvent event) {
        if (!state.isFrozen(event.getPlayer().getUsername())) return;
        event.setResult(PlayerChatEvent.ChatResult.denied());
        event.getPlayer().sendMessage(cfg.msgNoPrefix("freeze-blocked"));
    }

    /**
     * Console and other non-player sources pass through; the frozen check comes before the config
     * check, and either one failing lets the command run.
     */
    @Subscribe public void onCommand(CommandExecuteEvent event) {
        if (!(event.getCommandSource() instanceof Player player)) return;
        if (!state.isFrozen(player.getUsername())) return;
        if (!cfg.freezeBlocksCommands()) return;
        event.setResult(CommandExecuteEvent.CommandResult.denied());
        player.sendMessage(cfg.msgNoPrefix("freeze-blocked"));
    }

    /** Clean up frozen state on disconnect. */
    @Subscribe public void onDisconnect(DisconnectEvent event) {
        // This runs for every disconnect, frozen or not, so a frozen player who reconnects comes
        // back unfrozen.
        state.setFrozen(event.getPlayer().getUsername(), false);
    }
}
