/*
 * Handles the /maintenance proxy command: it checks the sender's permission, dispatches on the
 * first word to subcommands that read or change maintenance state held in ConfigManager, and
 * replies with configured messages. The on subcommand can schedule a countdown broadcast of one
 * message per second, then calls enableMaintenance. That method records history, logs, notifies
 * staff and may kick players who are not exempt. It also schedules an auto-disable task and a
 * repeating broadcast task, kept in fields so that a later enable or an off can cancel them. Tab
 * completion offers the subcommands and their arguments, filtered by case-insensitive prefix.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.utils.ColorUtils;
import com.symetor.staffcore.utils.PermissionUtils;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.scheduler.ScheduledTask;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class MaintenanceCommand implements SimpleCommand {

    /**
     * Used to reach the proxy server, its scheduler and the log manager, and as the owner of every
     * scheduled task.
     */
    private final StaffCore plugin;
    /**
     * Taken once in the constructor, so every later call goes to this same ConfigManager instance.
     */
    private final ConfigManager cfg;
    // The last enable's auto-disable and auto-broadcast tasks, cancelled before they are replaced.
    private ScheduledTask autoDisableTask, broadcastTask;

    public MaintenanceCommand(StaffCore plugin) {
        this.plugin = plugin;
        this.cfg    = plugin.getConfigManager();
    }

    @Override
    public void execute(Invocation inv) {
        // Repeats the hasPermission check, so a sender without staffcore.maintenance gets the
        // no-permission message and nothing else runs.
        if (!PermissionUtils.has(inv.source(), "staffcore.maintenance")) {
            inv.source().sendMessage(cfg.msg("no-permission"));
            return;
        }
        String[] args = inv.arguments();
        if (args.length == 0) { sendUsage(inv); return; }

        // Lower-casing makes subcommands case-insensitive, so "ON" and "On" both match on; any
        // word not matched falls to the usage message.
        switch (args[0].toLowerCase()) {
            case "on" -> {
                // The check only sees the enabled flag, which a running countdown has not set yet.
                if (cfg.isMaintenanceEnabled()) { inv.source().sendMessage(cfg.msg("maintenance-already-on")); return; }
                // An optional second word overrides the configured countdown, and a word that is
                // not an integer falls back to it. For example, with a configured default of 10,
                // "/maintenance on abc" counts 10, "/maintenance on 0" enables at once and
                // "/maintenance on -5" also enables at once.
                int countdown = args.length > 1 ? parseIntOr(args[1], cfg.getCountdownSeconds()) : cfg.getCountdownSeconds();
                // Recorded in history and logs as the actor; any non-player source is recorded as
                // Console.
                String by = inv.source() instanceof Player p ? p.getUsername() : "Console";
                if (countdown > 0) {
                    // The template is read once here, so every countdown message uses the text
                    // configured at the time of the command.
                    String countMsg = cfg.getCountdownMessage();
                    // One task is created per second, and the task for second i is delayed
                    // countdown - i seconds. With countdown 3, "3" goes out at 0 s, "2" at 1 s and
                    // "1" at 2 s. These tasks are not stored and cannot be cancelled.
                    for (int i = countdown; i > 0; i--) {
                        final int sec = i;
                        plugin.getServer().getScheduler().buildTask(plugin, () ->
                                plugin.getServer().getAllPlayers().forEach(pl ->
                                        pl.sendMessage(ColorUtils.parse(countMsg.replace("%seconds%", String.valueOf(sec))))))
                                .delay(countdown - i, TimeUnit.SECONDS).schedule();
                    }
                    // Runs at countdown seconds, one second after the last message, so the final
                    // "1" is shown before maintenance turns on.
                    plugin.getServer().getScheduler().buildTask(plugin, () ->
                            enableMaintenance(inv, by)).delay(countdown, TimeUnit.SECONDS).schedule();
                } else { enableMaintenance(inv, by); }
            }
            case "off" -> {
                if (!cfg.isMaintenanceEnabled()) { inv.source().sendMessage(cfg.msg("maintenance-already-off")); return; }
                String by = inv.source() instanceof Player p ? p.getUsername() : "Console";
                // Clearing the flag first also makes a pending auto-disable or broadcast run
                // return early, even before it is cancelled.
                cfg.setMaintenanceEnabled(false);
                // The auto-disable of the session that ends here must not end a later one.
                if (autoDisableTask != null) autoDisableTask.cancel();
                // Resets the join-attempt count that status reports, so the next session starts
                // counting from zero.
                cfg.resetJoinAttempts();
                // History keeps the reason that is current when maintenance turns off; the reason
                // itself is not cleared.
                cfg.addHistory("disabled", by, cfg.getMaintenanceReason());
                plugin.getLogManager().logMaintenance(by, "Disabled", cfg.getMaintenanceReason());
                inv.source().sendMessage(cfg.msg("maintenance-disabled"));
                // Staff receive the same message as the sender, so a staff member who runs the
                // command sees it twice.
                plugin.getServer().getAllPlayers().stream()
                        .filter(p -> PermissionUtils.has(p, cfg.getStaffPermission()))
                        .forEach(p -> p.sendMessage(cfg.msg("maintenance-disabled")));
            }
            case "status" -> {
                boolean on = cfg.isMaintenanceEnabled();
                // Tag strings are put in place of %status% in the configured template.
                String statusColor = on ? "<green><bold>ON</bold></green>" : "<red><bold>OFF</bold></red>";
                inv.source().sendMessage(cfg.msgNoPrefix("maintenance-status-header"));
                inv.source().sendMessage(cfg.msgNoPrefix("maintenance-status-state", "%status%", statusColor));
                // An empty reason is shown as N/A instead of a blank.
                inv.source().sendMessage(cfg.msgNoPrefix("maintenance-status-reason", "%reason%", cfg.getMaintenanceReason().isEmpty() ? "N/A" : cfg.getMaintenanceReason()));
                inv.source().sendMessage(cfg.msgNoPrefix("maintenance-status-eta", "%eta%", cfg.getMaintenanceEta()));
                inv.source().sendMessage(cfg.msgNoPrefix("maintenance-status-attempts", "%attempts%", String.valueOf(cfg.getJoinAttempts())));
                inv.source().sendMessage(cfg.msgNoPrefix("maintenance-status-whitelist", "%whitelist%", cfg.isWhitelistMode() ? "<green>ON</green>" : "<red>OFF</red>"));
                // A positive value shows as minutes, for example 30 becomes "30m"; 0 or a negative
                // value shows as Never, matching the skip in enableMaintenance.
                String autodisable = cfg.getAutoDisableMinutes() > 0 ? cfg.getAutoDisableMinutes() + "m" : "Never";
                inv.source().sendMessage(cfg.msgNoPrefix("maintenance-status-autodisable", "%autodisable%", autodisable));
                // Names are shown as stored, joined with ", ", or None when the list is empty.
                String bypass = cfg.getBypassPlayers().isEmpty() ? "None" : String.join(", ", cfg.getBypassPlayers());
                inv.source().sendMessage(cfg.msgNoPrefix("maintenance-status-bypass", "%list%", bypass));
            }
            case "reason" -> {
                if (args.length < 2) { inv.source().sendMessage(ColorUtils.parse("<red>Usage: /maintenance reason <text></red>")); return; }
                // Every word after "reason" is joined with single spaces, so "/maintenance reason
                // DB  upgrade" stores "DB upgrade".
                String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                cfg.setMaintenanceReason(reason);
                inv.source().sendMessage(cfg.msg("maintenance-reason-set", "%reason%", reason));
            }
            case "eta" -> {
                if (args.length < 2) { inv.source().sendMessage(ColorUtils.parse("<red>Usage: /maintenance eta <time|clear> (e.g. 30m, 1h)</red>")); return; }
                // "clear" in any case stores an empty ETA; any other word is stored as typed, with
                // no check of its format.
                if (args[1].equalsIgnoreCase("clear")) {
                    cfg.setMaintenanceEta(""); inv.source().sendMessage(cfg.msg("maintenance-eta-set", "%eta%", "cleared"));
                } else {
                    cfg.setMaintenanceEta(args[1]); inv.source().sendMessage(cfg.msg("maintenance-eta-set", "%eta%", args[1]));
                }
            }
            case "bypass" -> {
                // Both an action and a player name are needed; a missing name shows general usage
                // instead of a message for this subcommand.
                if (args.length < 3) { sendUsage(inv); return; }
                if (args[1].equalsIgnoreCase("add")) {
                    // Names are stored as typed. Exemption in enableMaintenance uses
                    // List.contains, so the case must match the username exactly.
                    cfg.addBypassPlayer(args[2]); inv.source().sendMessage(cfg.msg("maintenance-bypass-added", "%player%", args[2]));
                } else if (args[1].equalsIgnoreCase("remove")) {
                    cfg.removeBypassPlayer(args[2]); inv.source().sendMessage(cfg.msg("maintenance-bypass-removed", "%player%", args[2]));
                } else sendUsage(inv);
            }
            case "whitelist" -> {
                if (args.length < 2) { sendUsage(inv); return; }
                // Only "on" in any case turns whitelist mode on; any other word, such as "yes",
                // turns it off.
                boolean wl = args[1].equalsIgnoreCase("on");
                cfg.setWhitelistMode(wl);
                inv.source().sendMessage(cfg.msg(wl ? "maintenance-whitelist-on" : "maintenance-whitelist-off"));
            }
            case "schedule" -> {
                if (args.length < 2) { inv.source().sendMessage(ColorUtils.parse("<red>Usage: /maintenance schedule <HH:mm|cancel></red>")); return; }
                if (args[1].equalsIgnoreCase("cancel")) {
                    cfg.setScheduledTime(""); inv.source().sendMessage(cfg.msg("maintenance-schedule-cancelled"));
                } else {
                    // The time is stored as typed, without checking the HH:mm form.
                    cfg.setScheduledTime(args[1]); inv.source().sendMessage(cfg.msg("maintenance-scheduled", "%time%", args[1]));
                }
            }
            case "history" -> {
                inv.source().sendMessage(cfg.msgNoPrefix("maintenance-history-header"));
                List<Map<String,String>> history = cfg.getHistory();
                if (history.isEmpty()) { inv.source().sendMessage(cfg.msgNoPrefix("maintenance-history-empty")); return; }
                // Entries are numbered from 1 in list order. A missing map key puts null into the
                // template.
                for (int i = 0; i < history.size(); i++) {
                    Map<String,String> e = history.get(i);
                    inv.source().sendMessage(cfg.msgNoPrefix("maintenance-history-entry",
                            "%num%", String.valueOf(i + 1),
                            "%action%", e.get("action"),
                            "%by%", e.get("by"),
                            "%time%", e.get("time"),
                            "%reason%", e.get("reason")));
                }
            }
            case "autodisable" -> {
                if (args.length < 2) { inv.source().sendMessage(ColorUtils.parse("<red>Usage: /maintenance autodisable <minutes|off></red>")); return; }
                // Changes nothing; enableMaintenance reads the minutes from configuration each
                // time maintenance is enabled.
                inv.source().sendMessage(ColorUtils.parse("<green>Auto-disable set. Edit auto-disable-minutes in maintenance.yml and reload to apply.</green>"));
            }
            default -> sendUsage(inv);
        }
    }

    /**
     * Called at once or from the delayed countdown task. The invocation is captured, so the
     * confirmation goes to the original sender even seconds later.
     */
    private void enableMaintenance(Invocation inv, String by) {
        cfg.setMaintenanceEnabled(true);
        cfg.addHistory("enabled", by, cfg.getMaintenanceReason());
        plugin.getLogManager().logMaintenance(by, "Enabled", cfg.getMaintenanceReason());
        inv.source().sendMessage(cfg.msg("maintenance-enabled"));
        plugin.getServer().getAllPlayers().stream()
                .filter(p -> PermissionUtils.has(p, cfg.getStaffPermission()))
                .forEach(p -> p.sendMessage(cfg.msg("maintenance-enabled")));
        // A player stays online if any one of these holds: the bypass permission, the staff
        // permission, or a name on the bypass list.
        if (cfg.shouldKickOnline()) {
            plugin.getServer().getAllPlayers().forEach(p -> {
                if (PermissionUtils.has(p, "staffcore.maintenance.bypass")) return;
                if (PermissionUtils.has(p, cfg.getStaffPermission())) return;
                if (cfg.getBypassPlayers().contains(p.getUsername())) return;
                p.disconnect(ColorUtils.parse(cfg.getKickOnlineMsg()));
            });
        }
        // Auto-disable
        int autoMin = cfg.getAutoDisableMinutes();
        // A value of 0 or less disables auto-disable; the check inside the task skips the work if
        // maintenance was already turned off.
        if (autoDisableTask != null) autoDisableTask.cancel();
        // autoMin is captured at enable time, so the delay and the "%minutes%" text both use the
        // value read here.
        if (autoMin > 0) {
            autoDisableTask = plugin.getServer().getScheduler().buildTask(plugin, () -> {
                if (!cfg.isMaintenanceEnabled()) return;
                // Only the flag and history change here; the join-attempt count and the log
                // manager are not updated, unlike the off subcommand.
                cfg.setMaintenanceEnabled(false);
                cfg.addHistory("auto-disabled", "System", "Auto-disable after " + autoMin + "m");
                plugin.getServer().getAllPlayers().stream()
                        .filter(p -> PermissionUtils.has(p, cfg.getStaffPermission()))
                        .forEach(p -> p.sendMessage(cfg.msg("maintenance-auto-disabled", "%minutes%", String.valueOf(autoMin))));
            }).delay(autoMin, TimeUnit.MINUTES).schedule();
        }
        // Auto-broadcast
        if (cfg.isAutoBroadcastEnabled()) {
            // The repeat has no initial delay set; while maintenance is off each run does nothing,
            // and the next enable replaces it.
            if (broadcastTask != null) broadcastTask.cancel();
            // The broadcast text is read on every run, so a changed message applies from the next
            // run without a new enable.
            broadcastTask = plugin.getServer().getScheduler().buildTask(plugin, () -> {
                if (!cfg.isMaintenanceEnabled()) return;
                plugin.getServer().getAllPlayers().forEach(p ->
                        p.sendMessage(ColorUtils.parse(cfg.getAutoBroadcastMsg())));
            }).repeat(cfg.getAutoBroadcastSecs(), TimeUnit.SECONDS).schedule();
        }
    }

    private void sendUsage(Invocation inv) {
        inv.source().sendMessage(ColorUtils.parse("<red>Usage: /maintenance <on [sec]|off|status|reason <text>|eta <time|clear>|bypass <add|remove> <player>|whitelist <on|off>|schedule <HH:mm|cancel>|history|autodisable <min|off>></red>"));
    }

    /**
     * Any parse failure returns the default: "5s" and "99999999999" (beyond int range) both give
     * def.
     */
    private int parseIntOr(String s, int def) { try { return Integer.parseInt(s); } catch (Exception e) { return def; } }

    @Override
    public List<String> suggest(Invocation inv) {
        String[] args = inv.arguments();
        List<String> subs = List.of("on","off","status","reason","eta","bypass","whitelist","schedule","history","autodisable");
        // With no words or a single word, only subcommand names are offered, filtered by what has
        // been typed.
        if (args.length <= 1) return filter(subs, args.length == 0 ? "" : args[0]);
        return switch (args[0].toLowerCase()) {
            // The second word offers add or remove. For remove, the third word offers stored
            // bypass names; otherwise it offers online player names, and words after the third are
            // still filtered by the third.
            case "bypass"      -> args.length == 2 ? filter(List.of("add","remove"), args[1])
                    : args.length == 3 && args[1].equalsIgnoreCase("remove") ? filter(cfg.getBypassPlayers(), args[2])
                    : filter(playerNames(), args[2]);
            case "whitelist"   -> args.length == 2 ? filter(List.of("on","off"), args[1]) : List.of();
            case "schedule"    -> args.length == 2 ? filter(List.of("cancel"), args[1]) : List.of();
            case "eta"         -> args.length == 2 ? filter(List.of("clear","30m","1h","2h"), args[1]) : List.of();
            case "autodisable" -> args.length == 2 ? filter(List.of("off","30","60","120"), args[1]) : List.of();
            default            -> List.of();
        };
    }

    private List<String> playerNames() {
        return plugin.getServer().getAllPlayers().stream().map(Player::getUsername).collect(Collectors.toList());
    }

    private List<String> filter(List<String> list, String arg) {
        // Matching ignores case on both sides, so "O" suggests both "on" and "off"; an empty word
        // keeps the whole list.
        return list.stream().filter(s -> s.toLowerCase().startsWith(arg.toLowerCase())).collect(Collectors.toList());
    }

    @Override
    public boolean hasPermission(Invocation inv) {
        // Gates the command for the proxy; execute checks the same node again.
        return PermissionUtils.has(inv.source(), "staffcore.maintenance");
    }
}
