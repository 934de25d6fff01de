/*
 * Appends one timestamped line per staff action to a text file under the data directory, using
 * settings from ConfigManager. reload() caches the on/off switch, date pattern and file path and
 * creates the file, so ConfigManager must already be loaded when the constructor runs. log() then
 * checks the per-type flag on each call, and the helper methods build each action's detail text.
 */
package com.symetor.staffcore.managers;

import com.symetor.staffcore.StaffCore;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles file-based logging for all StaffCore actions.
 * Logs are written to logs/staffcore.log by default.
 */
public class LogManager {

    private final StaffCore plugin;
    private Path logFile;
    private SimpleDateFormat dateFormat;
    private boolean enabled;

    public LogManager(StaffCore plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        // These are cached: a change to the switch, file or pattern applies only after reload runs
        // again, while per-type flags are re-read on every log call.
        enabled    = plugin.getConfigManager().isLoggingEnabled();
        // The pattern must be a valid SimpleDateFormat pattern, otherwise its constructor throws
        // IllegalArgumentException out of reload.
        dateFormat = new SimpleDateFormat(plugin.getConfigManager().getTimestampFormat());

        String fileName = plugin.getConfigManager().getLogFile();
        logFile = plugin.getDataDirectory().resolve(fileName);

        try {
            // A failure here only warns; log() opens with CREATE, so a later write can still
            // create the file if the directory exists by then.
            Files.createDirectories(logFile.getParent());
            if (!Files.exists(logFile)) Files.createFile(logFile);
        } catch (IOException e) {
            plugin.getLogger().warn("Could not create log file: " + e.getMessage());
        }
    }

    /**
     * Writes a log entry to the log file.
     *
     * @param type    The log type (staffchat, alerts, freeze, etc.)
     * @param actor   Who performed the action
     * @param details What the action was
     */
    public void log(String type, String actor, String details) {
        if (!enabled) return;
        if (!plugin.getConfigManager().shouldLog(type)) return;

        String timestamp = dateFormat.format(new Date());
        // For example, log("freeze", "Mod", "Froze P") writes "[<timestamp>] [FREEZE] Mod → Froze
        // P".
        String line = "[" + timestamp + "] [" + type.toUpperCase() + "] " + actor + " → " + details;

        try {
            // The file is opened, appended and closed for each entry, so nothing stays buffered
            // between calls and a deleted file is recreated by the next entry.
            try (BufferedWriter writer = Files.newBufferedWriter(logFile,
                    StandardOpenOption.APPEND, StandardOpenOption.CREATE)) {
                writer.write(line);
                writer.newLine();
            }
        } catch (IOException e) {
            plugin.getLogger().warn("Failed to write to log: " + e.getMessage());
        }
    }

    // Convenience methods for each log type

    public void logStaffChat(String player, String server, String message) {
        log("staffchat", player, "[" + server + "] " + message);
    }

    public void logAlert(String actor, String message) {
        // Type strings must match config keys after the "log-" prefix, so "alerts" is governed by
        // logging.log-alerts.
        log("alerts", actor, "Alert: " + message);
    }

    public void logBroadcast(String actor, String message) {
        log("broadcasts", actor, "Broadcast: " + message);
    }

    public void logFreeze(String actor, String target, boolean frozen) {
        log("freeze", actor, (frozen ? "Froze" : "Unfroze") + " " + target);
    }

    public void logVanish(String player, boolean vanished) {
        log("vanish", player, vanished ? "Vanished" : "Unvanished");
    }

    public void logSpy(String watcher, String target, String command) {
        log("spy", watcher, "Watching " + target + " run: " + command);
    }

    public void logMaintenance(String actor, String action, String reason) {
        // An empty reason drops the suffix, leaving only the action text.
        log("maintenance", actor, action + (reason.isEmpty() ? "" : " — Reason: " + reason));
    }

    public void logSend(String actor, String target, String server) {
        log("send", actor, "Sent " + target + " to " + server);
    }

    public void logStaffTp(String actor, String target, String server) {
        log("stafftp", actor, "Teleported to " + target + " on " + server);
    }

    public void logIpInfo(String actor, String target, String ip) {
        log("ipinfo", actor, "Looked up " + target + " (IP: " + ip + ")");
    }
}
