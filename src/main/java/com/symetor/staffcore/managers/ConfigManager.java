/*
 * Keeps three YAML trees in memory, loaded with Configurate from the data directory: the main
 * settings, the maintenance state and a language file chosen by the main settings. load() first
 * copies bundled defaults for any missing file, then reads all three. Getters read only the
 * in-memory trees and fall back to fixed defaults for absent keys, so a hand edit to a file has no
 * effect until load() or reload() runs again. Maintenance setters, bypass and history changes
 * write maintenance.yml straight after each change, and setStartTime does the same for config.yml.
 * Messages are built from the language tree, prefixed, placeholder-substituted and parsed into
 * Adventure components.
 */
package com.symetor.staffcore.managers;

import com.symetor.staffcore.StaffCore;
import com.symetor.staffcore.utils.ColorUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.yaml.YamlConfigurationLoader;

public class ConfigManager {

    private final StaffCore plugin;
    private final Path dataFolder;

    /**
     * These stay null until load() has run once, so getters throw NullPointerException before
     * then; reload() replaces all three.
     */
    private ConfigurationNode config;
    private ConfigurationNode maintenance;
    private ConfigurationNode lang;

    public ConfigManager(StaffCore plugin) {
        this.plugin     = plugin;
        this.dataFolder = plugin.getDataDirectory();
    }

    // ── Load ──────────────────────────────────────────────────────────────────

    public void load() {
        // Any failure is logged and thrown on, so a start or reload with a broken file fails
        // instead of going on with missing settings.
        try {
            // Existing files are left untouched, so defaults are written only when a file is
            // absent and user edits survive later loads.
            copyDefault("config.yml");
            copyDefault("maintenance.yml");

            // Read language key from config before loading lang file
            String langName = loadRaw("config.yml")
                    .node("language").getString("en");

            // The language name comes from a separate read of config.yml because the kept trees
            // are loaded only after every default is in place; with no language key it is "en",
            // giving lang/en.yml.
            copyDefaultLang(langName + ".yml");

            config      = loadRaw("config.yml");
            maintenance = loadRaw("maintenance.yml");
            lang        = loadRaw("lang/" + langName + ".yml");

        } catch (Exception e) {
            plugin.getLogger().error("Config load error: " + e.getMessage());
            throw new IllegalStateException("Config load error: " + e.getMessage(), e);
        }
    }

    /**
     * Re-reads all three files into fresh trees, throwing just as at startup if one is broken;
     * setter changes are already on disk by then unless their save failed.
     */
    public void reload() {
        load();
    }

    // ── Config.yml getters ────────────────────────────────────────────────────

    public String getPrefix() {
        return config.node("prefix").getString("[StaffCore] ");
    }

    public String getStaffPermission() {
        return config.node("staff-permission").getString("staffcore.staff");
    }

    /**
     * With no start-time key, each call returns the current clock, so the value differs between
     * calls until setStartTime stores one.
     */
    public long getStartTime() {
        return config.node("start-time").getLong(System.currentTimeMillis());
    }

    /**
     * Sets the node and rewrites the whole config.yml; any failure is swallowed, so at most the
     * in-memory value changes.
     */
    public void setStartTime(long epochMs) {
        try {
            config.node("start-time").set(epochMs);
            saveConfig();
        } catch (Exception ignored) {}
    }

    // Formats
    public String getStaffChatFormat()       { return config.node("formats", "staffchat").getString(""); }
    public String getStaffChatPrivFormat()   { return config.node("formats", "staffchat-private").getString(""); }
    public String getAlertFormat()           { return config.node("formats", "alert").getString(""); }
    public String getBroadcastFormat()       { return config.node("formats", "broadcast").getString(""); }
    public String getStaffAnnounceFormat()   { return config.node("formats", "staffannounce").getString(""); }
    public String getSpyFormat()             { return config.node("formats", "spy").getString(""); }

    // Commands
    public boolean isCommandEnabled(String cmd) {
        // Commands with no key under commands default to enabled, so a command stays on until a
        // key set to false is added for it.
        return config.node("commands", cmd).getBoolean(true);
    }

    // Logging
    public boolean isLoggingEnabled()        { return config.node("logging", "enabled").getBoolean(true); }
    public String  getLogFile()              { return config.node("logging", "file").getString("logs/staffcore.log"); }
    public String  getTimestampFormat()      { return config.node("logging", "timestamp-format").getString("yyyy-MM-dd HH:mm:ss"); }
    /**
     * The key is "log-" plus the type, so shouldLog("alerts") reads logging.log-alerts; types with
     * no key default to true.
     */
    public boolean shouldLog(String type) {
        return config.node("logging", "log-" + type).getBoolean(true);
    }

    // Sounds
    public boolean isSoundEnabled(String type)  { return config.node("sounds", type, "enabled").getBoolean(true); }
    /**
     * Each sound type is its own section, so a type "x" reads sounds.x.sound, sounds.x.volume and
     * sounds.x.pitch; volume and pitch are read as doubles, narrowed to float and default to 1.0.
     */
    public String  getSound(String type)        { return config.node("sounds", type, "sound").getString("block.note_block.pling"); }
    public float   getSoundVolume(String type)  { return (float) config.node("sounds", type, "volume").getDouble(1.0); }
    public float   getSoundPitch(String type)   { return (float) config.node("sounds", type, "pitch").getDouble(1.0); }

    // Freeze
    public boolean freezeBlocksCommands()    { return config.node("freeze", "block-commands").getBoolean(true); }
    public boolean freezeBlocksChat()        { return config.node("freeze", "block-chat").getBoolean(true); }
    public int     getFreezeReminderSecs()   { return config.node("freeze", "reminder-seconds").getInt(30); }
    public String  getFreezeReminderMsg()    { return config.node("freeze", "reminder-message").getString(""); }
    public boolean unfreezeOnDisconnect()    { return config.node("freeze", "unfreeze-on-disconnect").getBoolean(true); }

    // Spy
    public List<String> getSpyIgnoredCommands() {
        try {
            // Configurate's getList throws when a value cannot be converted to strings; that case
            // and an absent key both yield the same three default entries.
            return config.node("spy", "ignored-commands").getList(String.class, List.of("sc", "scp", "spy"));
        } catch (Exception e) { return List.of("sc", "scp", "spy"); }
    }

    // ── Maintenance ───────────────────────────────────────────────────────────

    public boolean isMaintenanceEnabled() {
        return maintenance.node("enabled").getBoolean(false);
    }

    public String getMaintenanceReason() {
        return maintenance.node("reason").getString("");
    }

    public String getMaintenanceEta() {
        String eta = maintenance.node("eta").getString("");
        // An empty or missing eta is returned as "Unknown", so callers never get an empty string
        // here.
        return eta.isEmpty() ? "Unknown" : eta;
    }

    public boolean isWhitelistMode() {
        return maintenance.node("whitelist", "enabled").getBoolean(false);
    }

    public boolean shouldKickOnline() {
        return maintenance.node("kick", "kick-online").getBoolean(false);
    }

    public String getKickOnlineMsg() {
        return maintenance.node("kick", "online-message").getString("");
    }

    public String getStaffNotifyAttempt() {
        return maintenance.node("notifications", "attempt-message").getString("");
    }

    public int getCountdownSeconds() {
        return maintenance.node("countdown", "default-seconds").getInt(0);
    }

    public String getCountdownMessage() {
        return maintenance.node("countdown", "message").getString("");
    }

    public int getAutoDisableMinutes() {
        return maintenance.node("auto", "disable-minutes").getInt(0);
    }

    public boolean isAutoBroadcastEnabled() {
        return maintenance.node("auto", "broadcast", "enabled").getBoolean(false);
    }

    public int getAutoBroadcastSecs() {
        return maintenance.node("auto", "broadcast", "interval-seconds").getInt(60);
    }

    public String getAutoBroadcastMsg() {
        return maintenance.node("auto", "broadcast", "message").getString("");
    }

    public String getScheduledTime() {
        return maintenance.node("schedule", "time").getString("");
    }

    public boolean isRateLimitEnabled() {
        return maintenance.node("rate-limit", "enabled").getBoolean(true);
    }

    public int getRateLimitMax() {
        return maintenance.node("rate-limit", "max-attempts").getInt(5);
    }

    public int getRateLimitDurationMin() {
        return maintenance.node("rate-limit", "block-duration-minutes").getInt(10);
    }

    public String getRateLimitKickMsg() {
        return maintenance.node("rate-limit", "kick-message").getString("");
    }

    public boolean isOverrideMaxPlayers() {
        return maintenance.node("max-players", "override").getBoolean(false);
    }

    public int getFakeMaxPlayers() {
        return maintenance.node("max-players", "fake-count").getInt(0);
    }

    /**
     * Stored in maintenance.yml under stats, so the count survives restarts; incrementJoinAttempts
     * and resetJoinAttempts write it.
     */
    public int getJoinAttempts() {
        return maintenance.node("stats", "join-attempts").getInt(0);
    }

    public List<String> getMotd(boolean staffView) {
        String key = staffView ? "staff" : "regular";
        try {
            // staffView chooses motd.staff over motd.regular; a missing list or one that fails to
            // convert gives the single default line.
            return maintenance.node("motd", key).getList(String.class, List.of("<red>Maintenance</red>"));
        } catch (Exception e) { return List.of("<red>Maintenance</red>"); }
    }

    public String getKickMessage() {
        // Placeholders are filled from the maintenance tree: with an empty reason and empty eta,
        // "Closed: %reason% until %eta%" becomes "Closed: Maintenance until Unknown".
        return maintenance.node("kick", "message").getString("<red>Maintenance!</red>")
                .replace("%reason%", getMaintenanceReason().isEmpty() ? "Maintenance" : getMaintenanceReason())
                .replace("%eta%", getMaintenanceEta());
    }

    // ── Maintenance setters ───────────────────────────────────────────────────

    public void setMaintenanceEnabled(boolean v)   { mset("enabled", v); }
    public void setMaintenanceReason(String r)      { mset("reason", r); }
    public void setMaintenanceEta(String e)         { mset("eta", e); }
    public void setWhitelistMode(boolean v)         { mset(v, "whitelist", "enabled"); }
    public void setScheduledTime(String t)          { mset("schedule", "time", t); }
    /**
     * Reads the current count, stores it plus one and rewrites maintenance.yml on every call.
     */
    public void incrementJoinAttempts()             { mset("stats", "join-attempts", getJoinAttempts() + 1); }
    public void resetJoinAttempts()                 { mset("stats", "join-attempts", 0); }

    /**
     * The overloads differ in argument order: this varargs form takes the value first and any
     * number of keys, and Java picks it only when no fixed-arity form fits, as with
     * setWhitelistMode passing a boolean first. Each form sets the node, saves the whole file and
     * logs rather than throws on failure.
     */
    private void mset(Object value, Object... keys) {
        try {
            maintenance.node(keys).set(value);
            saveMaintenance();
        } catch (Exception e) {
            plugin.getLogger().error("Maintenance save error: " + e.getMessage());
        }
    }

    private void mset(String key, Object value) {
        try {
            maintenance.node(key).set(value);
            saveMaintenance();
        } catch (Exception e) {
            plugin.getLogger().error("Maintenance save error: " + e.getMessage());
        }
    }

    private void mset(String k1, String k2, Object value) {
        try {
            maintenance.node(k1, k2).set(value);
            saveMaintenance();
        } catch (Exception e) {
            plugin.getLogger().error("Maintenance save error: " + e.getMessage());
        }
    }

    // ── Bypass ────────────────────────────────────────────────────────────────

    public List<String> getBypassPlayers() {
        try {
            // An absent list or one that cannot be converted yields a new empty list.
            return maintenance.node("bypass", "players").getList(String.class, new ArrayList<>());
        } catch (Exception e) { return new ArrayList<>(); }
    }

    public void addBypassPlayer(String name) {
        try {
            // Copied into a fresh ArrayList so it can be edited whatever list type getList
            // returned; contains is case-sensitive, so names differing only in case are kept as
            // separate entries.
            List<String> l = new ArrayList<>(getBypassPlayers());
            if (!l.contains(name)) l.add(name);
            maintenance.node("bypass", "players").setList(String.class, l);
            saveMaintenance();
        } catch (Exception e) { plugin.getLogger().error(e.getMessage()); }
    }

    public void removeBypassPlayer(String name) {
        try {
            List<String> l = new ArrayList<>(getBypassPlayers());
            // Removes only the first matching entry; an absent name leaves the list unchanged, but
            // the file is still rewritten.
            l.remove(name);
            maintenance.node("bypass", "players").setList(String.class, l);
            saveMaintenance();
        } catch (Exception e) { plugin.getLogger().error(e.getMessage()); }
    }

    // ── History ───────────────────────────────────────────────────────────────

    public void addHistory(String action, String by, String reason) {
        try {
            ConfigurationNode h = maintenance.node("history");
            // The next index equals the current entry count, so entries append in order: an absent
            // or empty history gets index 0, and one with three entries gets index 3.
            int idx = h.childrenList().size();
            // Uses its own fixed minute-precision pattern, independent of
            // logging.timestamp-format.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            h.node(idx, "action").set(action);
            h.node(idx, "by").set(by);
            // An empty reason is stored as "N/A".
            h.node(idx, "reason").set(reason.isEmpty() ? "N/A" : reason);
            h.node(idx, "time").set(time);
            saveMaintenance();
        } catch (Exception e) { plugin.getLogger().error(e.getMessage()); }
    }

    public List<Map<String, String>> getHistory() {
        List<Map<String, String>> result = new ArrayList<>();
        try {
            // Entries come back in stored order with "?" for a missing action, by or time and
            // "N/A" for a missing reason; if reading fails midway, the entries gathered so far are
            // returned.
            for (ConfigurationNode n : maintenance.node("history").childrenList()) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("action", n.node("action").getString("?"));
                m.put("by",     n.node("by").getString("?"));
                m.put("reason", n.node("reason").getString("N/A"));
                m.put("time",   n.node("time").getString("?"));
                result.add(m);
            }
        } catch (Exception ignored) {}
        return result;
    }

    // ── Messages ──────────────────────────────────────────────────────────────

    public Component msg(String key, String... rep) {
        // The prefix is joined before substitution, so placeholders inside the prefix are replaced
        // too; a missing key yields a red "Missing: key" line instead of failing.
        String raw = getPrefix() + lang.node(key).getString("<red>Missing: " + key + "</red>");
        // rep holds placeholder and value pairs: msg("k", "%p%", "A", "%s%", "B") replaces %p%
        // with A, then %s% with B; a trailing unpaired element is skipped because the loop stops
        // at length - 1.
        for (int i = 0; i < rep.length - 1; i += 2)
            raw = raw.replace(rep[i], rep[i + 1]);
        return ColorUtils.parse(raw);
    }

    public Component msgNoPrefix(String key, String... rep) {
        // Same lookup and pair substitution as msg, without the configured prefix.
        String raw = lang.node(key).getString("<red>Missing: " + key + "</red>");
        for (int i = 0; i < rep.length - 1; i += 2)
            raw = raw.replace(rep[i], rep[i + 1]);
        return ColorUtils.parse(raw);
    }

    // ── File helpers ──────────────────────────────────────────────────────────

    private void copyDefault(String name) throws IOException {
        // Copies the bundled resource of the same name only when the target is absent; if no such
        // resource exists, no file is written.
        Path t = dataFolder.resolve(name);
        if (!Files.exists(t)) {
            Files.createDirectories(t.getParent());
            try (InputStream in = getClass().getResourceAsStream("/" + name)) {
                if (in != null) Files.copy(in, t);
            }
        }
    }

    private void copyDefaultLang(String name) throws IOException {
        Path t = dataFolder.resolve("lang/" + name);
        if (!Files.exists(t)) {
            Files.createDirectories(t.getParent());
            // When no bundled file exists for the requested language, en.yml is copied under the
            // requested name, so that file on disk holds the English text and is reused on later
            // loads.
            try (InputStream in = getClass().getResourceAsStream("/lang/" + name)) {
                if (in != null) Files.copy(in, t);
                else {
                    // fallback to en.yml
                    try (InputStream en = getClass().getResourceAsStream("/lang/en.yml")) {
                        if (en != null) Files.copy(en, t);
                    }
                }
            }
        }
    }

    private ConfigurationNode loadRaw(String name) throws Exception {
        // A fresh YAML loader per call; the name is resolved against the data directory, so
        // "lang/en.yml" reads from its lang subfolder.
        return YamlConfigurationLoader.builder().path(dataFolder.resolve(name)).build().load();
    }

    private void saveMaintenance() throws Exception {
        // Rewrites the full maintenance.yml from the in-memory tree, so hand edits made to the
        // file since the last load are overwritten.
        YamlConfigurationLoader.builder().path(dataFolder.resolve("maintenance.yml")).build().save(maintenance);
    }

    private void saveConfig() throws Exception {
        YamlConfigurationLoader.builder().path(dataFolder.resolve("config.yml")).build().save(config);
    }
}
