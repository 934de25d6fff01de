/*
 * Velocity plugin entry point: the proxy injects the server, logger and data directory, and on
 * ProxyInitializeEvent this class builds the config, state and log managers, registers listeners
 * and commands, and schedules two repeating tasks. Commands and listeners receive this instance
 * and reach the shared managers through its getters. Those getters return null until onInit has
 * run, so nothing may use them from the constructor.
 */
package com.symetor.staffcore;

import com.google.inject.Inject;
import com.symetor.staffcore.commands.Commands;
import com.symetor.staffcore.commands.MaintenanceCommand;
import com.symetor.staffcore.listeners.StaffListeners;
import com.symetor.staffcore.managers.ConfigManager;
import com.symetor.staffcore.managers.LogManager;
import com.symetor.staffcore.managers.StateManager;
import com.symetor.staffcore.utils.ColorUtils;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * The id given here is the plugin object that the event manager, command metadata and scheduler
 * tasks below are registered against.
 */
@Plugin(
    id          = "staffcore",
    name        = "StaffCore",
    version     = "1.0.0",
    description = "Complete staff management suite for Velocity",
    authors     = {"exampledev"}
)
public class StaffCore {

    private final ProxyServer server;
    private final Logger      logger;
    private final Path        dataDirectory;

    // These are not final because they are built in onInit rather than in the constructor.
    private ConfigManager configManager;
    private StateManager  stateManager;
    private LogManager    logManager;

    @Inject
    public StaffCore(ProxyServer server, Logger logger, @DataDirectory Path dataDirectory) {
        this.server        = server;
        this.logger        = logger;
        this.dataDirectory = dataDirectory;
    }

    @Subscribe
    public void onInit(ProxyInitializeEvent event) {
        // Load config first (everything depends on it)
        this.configManager = new ConfigManager(this);
        // Config must be loaded before anything else, because regIf and both scheduled tasks read
        // from it.
        this.configManager.load();
        this.stateManager  = new StateManager();
        this.logManager    = new LogManager(this);
        // The start time is stored on the config manager, so anything that reads it sees the
        // moment initialisation ran, not when the class was constructed.
        this.configManager.setStartTime(System.currentTimeMillis());

        // Listeners
        server.getEventManager().register(this, StaffListeners.maintenance(this));
        server.getEventManager().register(this, StaffListeners.freeze(this));
        server.getEventManager().register(this, StaffListeners.spy(this));

        // Commands
        CommandManager cm = server.getCommandManager();
        // The key is looked up in config, the first alias becomes the primary command, and the
        // rest become aliases. For example, "sc" registers /sc with /staffchat as its alias.
        regIf(cm, "sc",         Commands.sc(this),            "sc", "staffchat");
        regIf(cm, "scp",        Commands.scp(this),            "scp", "staffchatp");
        regIf(cm, "alert",      Commands.alert(this),          "alert");
        regIf(cm, "staffannounce", Commands.staffAnnounce(this), "staffannounce", "sa");
        regIf(cm, "find",       Commands.find(this),           "find");
        regIf(cm, "stafflist",  Commands.staffList(this),      "stafflist", "sl");
        regIf(cm, "glist",      Commands.glist(this),          "glist");
        regIf(cm, "broadcast",  Commands.broadcast(this),      "broadcast", "bc");
        regIf(cm, "clearchat",  Commands.clearChat(this),      "clearchat", "cc");
        regIf(cm, "send",       Commands.send(this),           "send");
        regIf(cm, "maintenance",new MaintenanceCommand(this),  "maintenance", "mt");
        regIf(cm, "vanish",     Commands.vanish(this),         "vanish", "v");
        regIf(cm, "freeze",     Commands.freeze(this),         "freeze");
        regIf(cm, "spy",        Commands.spy(this),            "spy");
        regIf(cm, "ipinfo",     Commands.ipInfo(this),         "ipinfo", "ip");
        regIf(cm, "network",    Commands.network(this),        "network");
        regIf(cm, "stafftp",    Commands.staffTp(this),        "stafftp", "stp");
        // The reload command goes through reg directly, so config cannot disable it.
        reg(cm,   Commands.reload(this),                       "staffcore");

        // Schedule: freeze reminder task
        int reminderSecs = this.configManager.getFreezeReminderSecs();
        // A value of zero or less disables the reminder entirely. Each run walks the frozen
        // usernames, and ifPresent skips anyone who is offline.
        if (reminderSecs > 0) {
            server.getScheduler().buildTask(this, () ->
                this.stateManager.getFrozen().forEach(name ->
                    server.getPlayer(name).ifPresent(p ->
                        p.sendActionBar(ColorUtils.parse(
                            this.configManager.getFreezeReminderMsg())))))
                .repeat(reminderSecs, TimeUnit.SECONDS)
                .schedule();
        }

        // Schedule: maintenance auto timer
        server.getScheduler().buildTask(this, () -> {
            String scheduled = this.configManager.getScheduledTime();
            // An empty string means no schedule is set. If maintenance is already on, the task
            // does nothing.
            if (scheduled.isEmpty() || this.configManager.isMaintenanceEnabled()) return;
            // This is a string comparison at minute resolution. With scheduled "22:30", the run
            // that lands anywhere within 22:30 fires.
            String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
            if (now.equals(scheduled)) {
                this.configManager.setMaintenanceEnabled(true);
                // Clearing the time makes the schedule one-shot. Otherwise, once maintenance was
                // turned off again, it would re-trigger at the same time the next day.
                this.configManager.setScheduledTime("");
                this.configManager.addHistory("enabled (scheduled)", "System",
                    "Scheduled at " + scheduled);
                this.logManager.logMaintenance("System", "Enabled (scheduled at " + scheduled + ")", "");
                // Only players holding the configured staff permission are told that maintenance
                // started.
                server.getAllPlayers().stream()
                    .filter(p -> p.hasPermission(this.configManager.getStaffPermission()))
                    .forEach(p -> p.sendMessage(ColorUtils.parse(
                        "<green>Scheduled maintenance has started.</green>")));
            }
        }).repeat(1, TimeUnit.MINUTES).schedule();

        logger.info("╔══════════════════════════════╗");
        logger.info("║   StaffCore v1.0.0 enabled!  ║");
        logger.info("║   by exampledev              ║");
        logger.info("╚══════════════════════════════╝");
    }

    // When the config key is off, logs the primary name and skips registration. aliases must hold
    // at least one entry, because aliases[0] is read without a check.
    private void regIf(CommandManager cm, String key, SimpleCommand cmd, String... aliases) {
        if (!configManager.isCommandEnabled(key)) {
            logger.info("Command /" + aliases[0] + " is disabled in config.");
            return;
        }
        reg(cm, cmd, aliases);
    }

    // copyOfRange(aliases, 1, length) yields the remaining names and is empty when only one name
    // is given. An empty aliases array would throw on aliases[0].
    private void reg(CommandManager cm, SimpleCommand cmd, String... aliases) {
        CommandMeta meta = cm.metaBuilder(aliases[0])
            .aliases(Arrays.copyOfRange(aliases, 1, aliases.length))
            .plugin(this)
            .build();
        cm.register(meta, cmd);
    }

    public ProxyServer    getServer()        { return server; }
    public Logger         getLogger()        { return logger; }
    public Path           getDataDirectory() { return dataDirectory; }
    public ConfigManager  getConfigManager() { return configManager; }
    public StateManager   getStateManager()  { return stateManager; }
    public LogManager     getLogManager()    { return logManager; }
}
