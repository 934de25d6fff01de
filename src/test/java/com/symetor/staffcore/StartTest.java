/*
 * Checks start-up and reload on a fresh data folder: the default files written, the commands and
 * aliases registered, and how reload and a broken config behave. It also checks the one line per
 * action written to the log file. Each test may rewrite a bundled file with preset before start,
 * then reads files back from the data folder.
 */
package com.symetor.staffcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Start with its default files and registered commands, reload, and the log file. */
class StartTest extends ProxyTestBase {

    @Test void firstStartWritesTheDefaultFilesAndRegistersCommandsWithAliases() {
        start();
        for (String name : new String[] {"config.yml", "maintenance.yml", "lang/en.yml"})
            assertTrue(Files.exists(data.resolve(name)), name);
        String out = run("join Alice lobby staffcore.staff staffcore.*", "Alice: /staffchat hi", "/bc News");
        assertHas(out, "[Alice] [Staff] [lobby] Alice: hi", "[Alice] [Broadcast] News");
        assertHasNot(out, "Missing:");
    }

    @Test void aCommandSwitchedOffIsNotRegisteredButStaffcoreIs() throws Exception {
        // Switching off only sc also removes its staffchat alias, while the staffcore command
        // stays registered.
        preset("config.yml", "  sc: true", "  sc: false");
        start();
        String out = run("/sc hi", "/staffchat hi", "/staffcore reload");
        assertHas(out, "[console] Unknown command: /sc hi", "[console] Unknown command: /staffchat hi",
            "[console] [StaffCore] Configuration reloaded.");
    }

    @Test void reloadPicksUpAnEditedLangFileAndOtherwiseShowsUsage() throws Exception {
        start();
        Path lang = data.resolve("lang/en.yml");
        // Editing the written lang file lets reload prove it rereads from disk.
        Files.writeString(lang, Files.readString(lang).replace("Configuration reloaded.", "Read again."));
        assertHas(run("/staffcore reload", "/staffcore"), "[console] [StaffCore] Read again.",
            "[console] Usage: /staffcore reload");
    }

    @Test void aBrokenFileFailsTheStartAndTheReload() throws Exception {
        // An unclosed flow sequence makes YAML parsing fail; the message two causes down the
        // exception chain names the config load error.
        preset("config.yml", "commands:", "commands: [");
        assertHas(assertThrows(IllegalStateException.class, this::start).getCause().getCause().getMessage(),
            "Config load error");
        // With no pairs, preset writes the bundled file unchanged.
        preset("config.yml");
        start();
        // Breaking the file after start makes only the reload fail, with the proxy's generic
        // error.
        preset("config.yml", "commands:", "commands: [");
        String out = run("/staffcore reload");
        assertHas(out, "[console] An error occurred while running this command.");
        assertHasNot(out, "Configuration reloaded.");
    }

    @Test void everyLoggedActionWritesOneLineAndASwitchedOffTypeNone() throws Exception {
        // Alert logging is switched off, so the /alert below must leave no line.
        preset("config.yml", "log-alerts: true", "log-alerts: false");
        start();
        run("join Alice lobby staffcore.staff staffcore.*", "join Bob lobby",
            "Alice: /sc hi", "/alert Restart", "/broadcast News", "/freeze Bob", "Alice: /vanish",
            "Alice: /spy", "Bob: /hub", "/maintenance on", "/send Bob survival", "Alice: /stafftp Bob",
            "/ipinfo Bob");
        String log = file("logs/staffcore.log");
        for (String line : new String[] {"[STAFFCHAT] Alice → [lobby] hi", "[BROADCASTS] Console → Broadcast: News",
                "[FREEZE] Console → Froze Bob", "[VANISH] Alice → Vanished", "[SPY] Alice → Watching Bob run: /hub",
                "[MAINTENANCE] Console → Enabled", "[SEND] Console → Sent Bob to survival",
                "[STAFFTP] Alice → Teleported to Bob on survival", "[IPINFO] Console → Looked up Bob (IP: 127.0.0.1)"})
            assertHas(log, line);
        // Nine actions are logged, one line each; Bob's /hub counts once, as the spy line.
        assertEquals(9, log.lines().count(), log);
        assertHasNot(log, "ALERTS");
    }
}
