/*
 * While maintenance is on, decides each login and rewrites the server-list ping. A login passes
 * untouched if the player has the bypass permission or the staff permission, or is on the bypass
 * list. Otherwise, with rate limiting enabled, an IP that is already blocked or that reaches the
 * attempt limit is kicked with the rate-limit message. Any other attempt is counted, announced to
 * online staff and kicked with the maintenance message. Rate-limit counts and IP blocks live in
 * StateManager, and the join-attempt counter lives in ConfigManager.
 */
package com.symetor.staffcore.listeners;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.managers.StateManager;
import com.symetor.staffcore.utils.ColorUtils;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.event.ResultedEvent;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.event.proxy.ProxyPingEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.server.ServerPing;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.JoinConfiguration;

/** Handles login blocking, rate limiting, and MOTD for maintenance mode. */
class MaintenanceListener {
    private final StaffCore     plugin;
    private final ConfigManager cfg;
    private final StateManager  state;

    MaintenanceListener(StaffCore plugin) {
        this.plugin = plugin;
        this.cfg    = plugin.getConfigManager();
        this.state  = plugin.getStateManager();
    }

    @Subscribe public void onLogin(LoginEvent event) {
        // With maintenance off, every login and ping is left alone and no attempts are counted.
        if (!cfg.isMaintenanceEnabled()) return;
        Player player = event.getPlayer();
        String name   = player.getUsername();
        // The IP string is the key for rate limiting and is shown to staff in both kinds of
        // notification.
        String ip     = player.getRemoteAddress().getAddress().getHostAddress();

        // Bypass checks run before any counting, so staff and bypass players never add to an IP's
        // attempts.
        if (PermissionUtils.has(player, "staffcore.maintenance.bypass")) return;
        if (PermissionUtils.has(player, cfg.getStaffPermission())) return;
        if (cfg.getBypassPlayers().contains(name)) return;

        // Rate limiting
        if (cfg.isRateLimitEnabled()) {
            // A blocked IP is refused before recordAttempt, so attempts made while blocked neither
            // raise the count nor repeat the staff alert.
            if (state.isBlocked(ip)) {
                event.setResult(ResultedEvent.ComponentResult.denied(ColorUtils.parse(cfg.getRateLimitKickMsg())));
                return;
            }
            // The count returned here is compared with the limit; with a limit of 3, a returned
            // count of 1 or 2 continues to the normal path, while 3 blocks the IP.
            int attempts = state.recordAttempt(ip);
            if (attempts >= cfg.getRateLimitMax()) {
                // Minutes to milliseconds, multiplied as long so large values cannot overflow int;
                // 30 minutes gives 1,800,000 ms.
                long duration = cfg.getRateLimitDurationMin() * 60_000L;
                state.blockIp(ip, duration);
                // Staff are alerted once, at the moment of blocking, with the IP and the attempt
                // count that triggered it.
                plugin.getServer().getAllPlayers().stream()
                    .filter(p -> PermissionUtils.has(p, cfg.getStaffPermission()))
                    .forEach(p -> p.sendMessage(cfg.msg("maintenance-rate-limited",
                        "%ip%", ip, "%count%", String.valueOf(attempts))));
                event.setResult(ResultedEvent.ComponentResult.denied(ColorUtils.parse(cfg.getRateLimitKickMsg())));
                return;
            }
        }

        // Normal attempt
        cfg.incrementJoinAttempts();
        // The join-attempt counter above is bumped only for attempts that get this far, not for
        // rate-limited refusals; the notice string is built once and parsed again for each staff
        // recipient.
        String notifyMsg = cfg.getStaffNotifyAttempt()
                .replace("%player%", name).replace("%ip%", ip);
        plugin.getServer().getAllPlayers().stream()
            .filter(p -> PermissionUtils.has(p, cfg.getStaffPermission()))
            .forEach(p -> p.sendMessage(ColorUtils.parse(notifyMsg)));

        // Every non-bypassed login that reaches here is refused with the maintenance kick message,
        // so counting and notifying never let the player in.
        event.setResult(ResultedEvent.ComponentResult.denied(ColorUtils.parse(cfg.getKickMessage())));
    }

    @Subscribe public void onPing(ProxyPingEvent event) {
        if (!cfg.isMaintenanceEnabled()) return;
        // Each configured MOTD line is parsed on its own, and the parsed lines are then joined
        // with newlines into one description.
        List<String> motdLines = cfg.getMotd(false);
        List<Component> comps = new ArrayList<>();
        for (String line : motdLines) {
            comps.add(ColorUtils.parse(line));
        }
        Component motd = Component.join(JoinConfiguration.newlines(), comps);
        ServerPing.Builder builder = event.getPing().asBuilder().description(motd);
        // The player maximum is replaced only when the override is enabled; the other ping fields
        // are carried over from the existing ping through asBuilder.
        if (cfg.isOverrideMaxPlayers()) builder.maximumPlayers(cfg.getFakeMaxPlayers());
        event.setPing(builder.build());
    }
}
