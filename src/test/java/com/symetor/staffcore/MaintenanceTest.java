/*
 * Drives maintenance mode by feeding console and player lines to the test proxy, then checks what
 * each recipient was printed, the saved maintenance.yml and the history. Each test starts the
 * plug-in, sometimes after preset rewrites a bundled default file. It then joins Alice with staff
 * permission and Bob without, so lines tagged [Alice] show what staff receive and [Bob] what plain
 * players receive. Timed features such as countdowns, auto broadcasts, auto-disable and schedules
 * are checked by sleeping, or by awaitPrinted polling the shared output buffer that each run
 * resets.
 */
package com.symetor.staffcore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

/** Maintenance mode: the command, the login and ping listener, and the timers. */
class MaintenanceTest extends ProxyTestBase {

    /**
     * Both players join lobby, so later counts such as the ping's 2 online and glist's lobby total
     * start from these two.
     */
    private void startWithStaff() {
        start();
        run("join Alice lobby staffcore.staff", "join Bob lobby");
    }

    @Test void onAndOffNotifyStaffAndAreRefusedTwice() {
        startWithStaff();
        // The second line uses the mt alias, so the repeat refusal also proves the alias reaches
        // the same handler.
        String out = run("/maintenance on", "/mt on");
        assertHas(out, "[console] [StaffCore] Maintenance mode is on.", "[Alice] [StaffCore] Maintenance mode is on.",
            "[console] [StaffCore] Maintenance mode is already on.");
        // Bob lacks staff permission, so the on notice must not reach him.
        assertHasNot(out, "[Bob]");
        assertHas(run("/maintenance off", "/maintenance off"), "[Alice] [StaffCore] Maintenance mode is off.",
            "[console] [StaffCore] Maintenance mode is already off.");
        // Only the start of the usage text is matched.
        assertHas(run("/maintenance"), "[console] Usage: /maintenance <on [sec]|off|status");
        // Without permission the plug-in does not handle Bob's command, and the test expects it to
        // reach his backend server instead.
        assertHas(run("Bob: /maintenance on"), "[lobby] Bob ran /maintenance on");
    }

    @Test void loginsAreRefusedExceptStaffAndBypassAndEachAttemptCounts() {
        startWithStaff();
        // The reason is set before enabling, so the kick text carries it; with no ETA set, Back in
        // shows Unknown.
        String out = run("/maintenance reason Database move", "/maintenance on", "join Dave lobby 127.0.0.7");
        assertHas(out, "[Alice] Dave (127.0.0.7) tried to join during maintenance.",
            "Dave was disconnected: The network is under maintenance.\nReason: Database move\nBack in: Unknown");
        // Staff permission, bypass permission and the bypass list each let a login through, yet
        // the test expects lowercase eve to be disconnected although Eve is on the list.
        assertHas(run("join Mod lobby staffcore.staff", "join Ops lobby staffcore.maintenance.bypass",
            "/maintenance bypass add Eve", "join Eve lobby", "join eve lobby"),
            "Mod joined lobby", "Ops joined lobby", "Eve joined lobby", "eve was disconnected");
        // Only refused logins count: Dave and eve make two, and the three admitted joins add
        // nothing.
        assertHas(run("/maintenance status"), "[console] Join attempts: 2");
        // Turning maintenance off resets the counter to zero and lets Dave in again.
        assertHas(run("/maintenance off", "/maintenance status", "join Dave lobby"),
            "[console] Join attempts: 0", "Dave joined lobby");
    }

    @Test void repeatedAttemptsFromOneIpAreBlocked() {
        startWithStaff();
        run("/maintenance on");
        for (int i = 0; i < 4; i++) assertHas(run("join Dave lobby 127.0.0.9"), "The network is under maintenance.");
        // The fifth attempt from one address gives staff a single block notice and the player a
        // different kick text.
        assertHas(run("join Dave lobby 127.0.0.9"), "[Alice] [StaffCore] Blocked 127.0.0.9 after 5 join attempts.",
            "Dave was disconnected: Too many join attempts. Try again later.");
        String blocked = run("join Zoe lobby 127.0.0.9");
        assertHas(blocked, "Zoe was disconnected: Too many join attempts.");
        // Once blocked, the address is refused with no further staff alert.
        assertHasNot(blocked, "[Alice]");
        assertHas(run("join Zoe lobby 127.0.0.8"), "Zoe was disconnected: The network is under maintenance.");
    }

    @Test void pingShowsTheMotdAndTheFakeMaximumOnlyDuringMaintenance() throws Exception {
        // Turns the ping override on with a fake maximum of 1000; preset fails if a searched text
        // is absent from the bundled file.
        preset("maintenance.yml", "override: false", "override: true", "fake-count: 0", "fake-count: 1000");
        startWithStaff();
        // Before maintenance the ping keeps the proxy's own values: two online, maximum 500,
        // default description.
        assertHas(run("ping"), "[ping] 2/500 A Velocity Server");
        // Once on, the maximum becomes the fake count, the online count stays 2, and the
        // description becomes the maintenance MOTD.
        assertHas(run("/maintenance on", "ping"), "[ping] 2/1000 Maintenance\nWe will be back soon.");
    }

    @Test void enablingKicksOnlinePlayersWithoutStaffOrBypass() throws Exception {
        preset("maintenance.yml", "kick-online: false", "kick-online: true");
        startWithStaff();
        // Eve joins before being added to bypass, so the list is checked when maintenance turns
        // on, not only at login.
        String out = run("join Eve lobby", "/maintenance bypass add Eve", "/maintenance on", "/glist");
        // Only Bob is kicked; Alice (staff) and Eve (bypass) remain, giving lobby: 2.
        assertHas(out, "Bob was disconnected: The network is going into maintenance.", "Bob left", "[console] lobby: 2");
        assertHasNot(out, "Eve was disconnected", "Alice was disconnected");
    }

    @Test void aCountdownWarnsEveryoneThenEnables() throws Exception {
        startWithStaff();
        // A seconds argument starts a countdown instead of enabling at once.
        run("/maintenance on 1");
        awaitPrinted("[Bob] Maintenance starts in 1s.");
        // While the countdown runs the state is still OFF.
        assertHas(run("/maintenance status"), "[console] State: OFF");
        awaitPrinted("[Alice] [StaffCore] Maintenance mode is on.");
    }

    @Test void anotherEnableKeepsOneAutoBroadcast() throws Exception {
        // The interval line is part of the searched text, so the enabled flag switched is the one
        // just above interval-seconds.
        preset("maintenance.yml", "enabled: false\n    interval-seconds: 60", "enabled: true\n    interval-seconds: 1");
        startWithStaff();
        // Enable, disable and enable again must leave one broadcast task running, not two.
        run("/maintenance on", "/maintenance off", "/maintenance on");
        Thread.sleep(300);
        // This empty run clears the buffer, so the count covers a fresh 1.5-second window.
        run();
        Thread.sleep(1500);
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one equals the
        // number of matches; one task at a one-second interval gives one broadcast in 1.5 seconds.
        assertEquals(1, printedSinceRun().split("\\[Bob\\] The network is under maintenance.", -1).length - 1);
    }

    @Test void anAutoDisableEndsOnlyItsOwnSession() throws Exception {
        preset("maintenance.yml", "disable-minutes: 0", "disable-minutes: 1");
        startWithStaff();
        // The first session is switched off at once, but its one-minute timer was already set.
        run("/maintenance on", "/maintenance off");
        Thread.sleep(3000);
        run("/maintenance on");
        // This wakes 61.5 seconds after the first enable: past the first session's minute, before
        // the second's, which falls due at 63 seconds.
        Thread.sleep(58500);
        // Still ON proves the first session's timer did not end the second session.
        assertHas(run("/maintenance status"), "[console] State: ON");
        // The second session's own timer fires within awaitPrinted's three-second wait.
        awaitPrinted("[Alice] [StaffCore] Maintenance turned off after 1 minutes.");
    }

    @Test void settingsAnswerAndPersistInMaintenanceYml() throws Exception {
        startWithStaff();
        // Finn is added then removed so the saved file can be checked for his absence.
        String out = run("/maintenance reason Disk swap", "/maintenance eta 30m", "/maintenance bypass add Eve",
            "/maintenance bypass add Finn", "/maintenance bypass remove Finn", "/maintenance whitelist on",
            "/maintenance schedule 23:15", "/maintenance history", "/maintenance status");
        assertHas(out, "[console] [StaffCore] Reason set to: Disk swap", "[console] [StaffCore] ETA set to: 30m",
            "[console] [StaffCore] Eve may now join during maintenance.", "[console] [StaffCore] Finn was removed from the bypass list.",
            "[console] [StaffCore] Whitelist mode on.", "[console] [StaffCore] Maintenance scheduled for 23:15.",
            "[console] No history yet.", "[console] State: OFF", "[console] Reason: Disk swap", "[console] ETA: 30m",
            "[console] Whitelist: ON", "[console] Auto-disable: Never", "[console] Bypass: Eve");
        String saved = file("maintenance.yml");
        // Each setting is written as it changes, and the bypass list is saved as a one-item list.
        assertHas(saved, "Disk swap", "30m", "23:15", "[Eve]");
        assertHasNot(saved, "Finn");
        // Clearing the ETA and cancelling the schedule drop their values from the file, and each
        // on or off adds a numbered history entry carrying the reason.
        assertHas(run("/maintenance eta clear", "/maintenance schedule cancel", "/maintenance whitelist off",
            "/maintenance on", "/maintenance off", "/maintenance history"),
            "[console] [StaffCore] ETA set to: cleared", "[console] [StaffCore] Scheduled maintenance cancelled.",
            "[console] [StaffCore] Whitelist mode off.", "[console] #1 enabled by Console at ", "(Disk swap)",
            "[console] #2 disabled by Console at ");
        assertHasNot(file("maintenance.yml"), "23:15", "30m");
        // Both commands lack their argument and print usage; bypass add with no name falls back to
        // the general maintenance usage.
        assertHas(run("/maintenance autodisable", "/maintenance bypass add"),
            "[console] Usage: /maintenance autodisable <minutes|off>", "[console] Usage: /maintenance <on");
    }

    @Test void aScheduleForTheCurrentMinuteEnablesWhenTheTimerRuns() throws Exception {
        // Close to a minute's end, waiting six seconds keeps the HH:mm below current when the
        // plug-in starts.
        if (LocalTime.now().getSecond() > 55) Thread.sleep(6000);
        String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        preset("maintenance.yml", "  time: \"\"", "  time: \"" + now + "\"");
        startWithStaff();
        // The timer's first run is on the scheduler thread, at once.
        for (int i = 0; i < 30 && !run("/maintenance status").contains("State: ON"); i++) Thread.sleep(100);
        assertHas(run("/maintenance status", "/maintenance history"), "[console] State: ON",
            "[console] #1 enabled (scheduled) by System at ", "(Scheduled at " + now + ")");
        // After firing, the schedule time in the file is emptied.
        assertHas(file("maintenance.yml"), "schedule: {time: ''}");
    }
}
