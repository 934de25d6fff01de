/*
 * Checks the staff commands end to end by feeding player and console lines to the test proxy and
 * matching what each recipient is printed. The join setup lowers the freeze reminder to one
 * second, starts the plug-in and joins three players. Every test builds on that state: Alice is
 * granted staffcore.staff and staffcore.*, Mod only staffcore.staff, Bob nothing. Lines tagged
 * [Name] are chat to that player, [Name action bar] the action bar, [Name tab] completions and
 * [console] replies to the console.
 */
package com.symetor.staffcore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Alice and Mod are staff, Alice on lobby and Mod on survival; Bob is a plain player on lobby. */
class StaffCommandsTest extends ProxyTestBase {

    @BeforeEach void join() throws Exception {
        // With a one-second reminder, the frozen notice arrives within awaitPrinted's three-second
        // wait.
        preset("config.yml", "reminder-seconds: 30", "reminder-seconds: 1");
        start();
        run("join Alice lobby staffcore.staff staffcore.*", "join Mod survival staffcore.staff", "join Bob lobby");
    }

    @Test void staffChatReachesAllStaffAndPrivateStaffChatOnlyStaffOnTheSameServer() {
        String out = run("Alice: /sc hello");
        // Global staff chat reaches staff on any server and is tagged with the sender's server.
        assertHas(out, "[Alice] [Staff] [lobby] Alice: hello", "[Mod] [Staff] [lobby] Alice: hello");
        assertHasNot(out, "[Bob]");
        out = run("Alice: /scp psst");
        assertHas(out, "[Alice] [Staff lobby] Alice: psst");
        // The private form only reaches staff on the sender's server, so Mod on survival gets
        // nothing.
        assertHasNot(out, "[Mod]", "[Bob]");
        assertHas(run("Alice: /sc toggle", "Alice: /sc toggle"),
            "[Alice] [StaffCore] Staff chat mode on.", "[Alice] [StaffCore] Staff chat mode off.");
    }

    @Test void staffChatRulesNoPermissionUsageAndConsole() {
        // Without permission Bob's /sc is not handled by the plug-in and goes on to his backend.
        assertHas(run("Bob: /sc hi"), "[lobby] Bob ran /sc hi");
        assertHas(run("Alice: /scp"), "[Alice] Usage: /scp <message>");
        // The console has no server, so this player-only command refuses it.
        assertHas(run("/sc hi"), "[console] [StaffCore] Only players can use this command.");
    }

    @Test void alertAndBroadcastReachEveryoneAndStaffAnnounceReachesStaff() {
        String out = run("/alert Restart", "Alice: /broadcast News");
        assertHas(out, "[Bob] [Alert] Restart", "[Mod] [Alert] Restart", "[console] [StaffCore] Alert sent.",
            "[Bob] [Broadcast] News", "[Alice] [StaffCore] Broadcast sent.");
        out = run("Alice: /sa Meeting");
        // The announcement reaches staff both in chat and on the action bar.
        assertHas(out, "[Mod] [Staff announcement] Alice: Meeting", "[Mod action bar] [Staff announcement] Alice: Meeting",
            "[Alice] [StaffCore] Staff announcement sent.");
        // The missing closing bracket makes this match both Bob's chat and his action bar lines.
        assertHasNot(out, "[Bob");
        assertHas(run("/alert"), "[console] Usage: /alert <message>");
    }

    @Test void clearChatSendsBlankLinesThenTheClearedMessage() {
        String out = run("Alice: /cc");
        // One hundred empty lines reach Bob; splitting with limit -1 counts matches as pieces
        // minus one.
        assertEquals(100, out.split("\\[Bob\\] \n", -1).length - 1);
        assertHas(out, "[Bob] [StaffCore] Chat was cleared by Alice.");
    }

    @Test void lookupsReportPlayersAndServers() {
        // Lookup ignores case, so bob finds Bob.
        assertHas(run("Alice: /find bob", "/find Zed"), "[Alice] [StaffCore] Bob is on lobby.",
            "[console] [StaffCore] Zed is not online.");
        assertHas(run("/sl"), "[console] Online staff:", "[console] - Alice (lobby)", "[console] - Mod (survival)");
        assertHas(run("/glist"), "[console] lobby: 2", "[console] survival: 1", "[console] Total: 3");
        assertHas(run("/network"), "[console] Players: 3", "[console] Servers: 2", "[console] Maintenance: OFF",
            "[console] Uptime: 0h 0m ");
        assertHas(run("/ip Bob", "/ipinfo Zed"), "[console] Info for Bob:", "[console] IP: 127.0.0.1",
            "[console] UUID: " + java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes()),
            "[console] Server: lobby", "[console] [StaffCore] Zed is not online.");
        // With both staff gone the list reports none.
        assertHas(run("quit Alice", "quit Mod", "/stafflist"), "[console] No staff online.");
    }

    @Test void sendAndStaffTpMovePlayers() {
        assertHas(run("/send Bob survival", "/glist"), "Bob moved to survival",
            "[console] [StaffCore] Sent Bob to survival.", "[console] survival: 2");
        // stp sends Alice to Bob's current server and confirms once the move is made.
        assertHas(run("Alice: /stp Bob"), "[Alice] [StaffCore] Sending you to survival...",
            "Alice moved to survival", "[Alice] [StaffCore] Joined Bob on survival.");
        // The * target moves all three players.
        assertHas(run("/send * lobby", "/glist"), "[console] [StaffCore] Sent everyone to lobby.", "[console] lobby: 3");
        // Error cases: unknown server, offline player, missing server argument, and stafftp run
        // from the console.
        assertHas(run("/send Bob nowhere", "/send Zed lobby", "/send Bob", "/stafftp Bob"),
            "[console] [StaffCore] No server named nowhere.", "[console] [StaffCore] Zed is not online.",
            "[console] Usage: /send <player|*> <server>", "[console] [StaffCore] Only players can use this command.");
    }

    @Test void tabCompletesPlayersServersAndSubcommandsByPrefix() {
        // Player names are filtered by prefix ignoring case, so b gives Bob.
        assertHas(run("tab Alice: /send b"), "[Alice tab] [Bob]");
        assertHas(run("tab /send Bob s"), "[console tab] [survival]");
        // An empty prefix lists every player in join order, then *.
        assertHas(run("tab /send "), "[console tab] [Alice, Mod, Bob, *]");
        assertHas(run("tab /maintenance s"), "[console tab] [status, schedule]");
        assertHas(run("tab /sc t"), "[console tab] [toggle]");
        // Bob lacks permission, so he gets no suggestions.
        assertHas(run("tab Bob: /send "), "[Bob tab] []");
    }

    @Test void vanishTurnsOnThenOff() {
        assertHas(run("Alice: /v", "Alice: /vanish"),
            "[Alice] [StaffCore] You are now vanished.", "[Alice] [StaffCore] You are no longer vanished.");
    }

    @Test void freezeBlocksChatAndCommandsRemindsAndEndsOnQuit() throws Exception {
        String out = run("Alice: /freeze Bob");
        assertHas(out, "[Bob] You have been frozen by staff.", "[Alice] [StaffCore] Bob is now frozen.",
            "[Mod] [StaffCore] Bob is now frozen.");
        out = run("Bob: hello", "Bob: /hub");
        // The chat line and the command are both blocked, each with the same refusal.
        assertEquals(2, out.split("\\[Bob\\] You cannot do that while frozen.", -1).length - 1);
        assertHasNot(out, "<Bob> hello", "ran /hub");
        // The reminder comes from a timer onto Bob's action bar.
        awaitPrinted("[Bob action bar] You are frozen. Do not log out.");
        // Quitting ends the freeze: after rejoining, Bob's chat reaches Alice again.
        assertHas(run("quit Bob", "join Bob lobby", "Bob: hello"), "[Alice] <Bob> hello");
        // A second freeze on an already frozen Bob unfreezes him.
        assertHas(run("Alice: /freeze Bob", "Alice: /freeze Bob", "/freeze Zed"),
            "[Bob] You have been unfrozen.", "[Alice] [StaffCore] Bob is no longer frozen.",
            "[console] [StaffCore] Zed is not online.");
    }

    @Test void spyRelaysTheWatchedPlayersCommandsButNotStaffChat() {
        assertHas(run("Alice: /spy Bob"), "[Alice] [StaffCore] Spying on Bob.");
        String out = run("Bob: /hub", "Mod: /hub", "Bob: /sc secret");
        assertHas(out, "[Alice] [Spy] Bob: /hub");
        // Mod is not watched, and staff chat commands are not relayed even from the watched
        // player.
        assertHasNot(out, "[Spy] Mod", "[Spy] Bob: /sc");
        // spy with no name while watching someone stops all spying.
        assertHas(run("Alice: /spy"), "[Alice] [StaffCore] Stopped spying on everyone.");
        assertHasNot(run("Bob: /hub"), "[Spy]");
        // spy with no name while watching nobody relays every player's commands, Mod's included.
        assertHas(run("Alice: /spy", "Mod: /hub"), "[Alice] [Spy] Mod: /hub");
    }
}
