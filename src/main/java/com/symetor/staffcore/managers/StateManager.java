/*
 * Holds per-session staff state in memory only, keyed by strings that callers supply: toggle sets
 * for vanish, staff chat and spy mode, a frozen set, a spy-to-target map, and per-IP join-rate
 * tracking with timed blocks. Nothing is persisted, so all of it is lost when the instance is
 * recreated.
 */
package com.symetor.staffcore.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StateManager {

    private final Set<String> vanished = new HashSet<>();
    private final Set<String> staffChatOn = new HashSet<>();
    private final Set<String> frozen = new HashSet<>();
    private final Set<String> spying = new HashSet<>();
    private final Map<String, String> spyTargets = new HashMap<>();
    private final Map<String, List<Long>> rateLimitAttempts = new HashMap<>();
    private final Map<String, Long> blockedIps = new HashMap<>();

    public boolean isVanished(String p) { return vanished.contains(p); }
    public void toggleVanish(String p) {
        // remove returns false when p was absent, so one call flips membership either way.
        if (!vanished.remove(p)) vanished.add(p);
    }
    /**
     * Returns the live set rather than a copy, so changes made by the caller change the stored
     * state.
     */
    public Set<String> getVanished() { return vanished; }

    public boolean isStaffChatOn(String p) { return staffChatOn.contains(p); }
    public void toggleStaffChat(String p) {
        if (!staffChatOn.remove(p)) staffChatOn.add(p);
    }

    public boolean isFrozen(String p) { return frozen.contains(p); }
    public void setFrozen(String p, boolean v) {
        if (v) frozen.add(p);
        else frozen.remove(p);
    }
    public Set<String> getFrozen() { return frozen; }

    public boolean isSpying(String p) { return spying.contains(p); }
    public void toggleSpy(String p) {
        if (!spying.remove(p)) spying.add(p);
    }
    public Set<String> getSpying() { return spying; }

    /**
     * One target per spy, and a second call replaces the first; this map is kept apart from the
     * spying set.
     */
    public void setSpyTarget(String spy, String target) { spyTargets.put(spy, target); }
    public String getSpyTarget(String spy) { return spyTargets.get(spy); }
    public void removeSpyTarget(String spy) { spyTargets.remove(spy); }

    public boolean isBlocked(String ip) {
        Long until = blockedIps.get(ip);
        if (until == null) return false;
        // Expired blocks are removed lazily on lookup; at exactly the stored time the IP is still
        // blocked because the test is strictly greater.
        if (System.currentTimeMillis() > until) { blockedIps.remove(ip); return false; }
        return true;
    }

    public int recordAttempt(String ip) {
        long now = System.currentTimeMillis();
        List<Long> times = rateLimitAttempts.computeIfAbsent(ip, k -> new ArrayList<>());
        times.add(now);
        // Keeps only attempts from the last 60 seconds, this one included: with attempts at 0 s,
        // 30 s and 70 s, the third call drops the first and returns 2.
        times.removeIf(t -> now - t > 60_000L);
        return times.size();
    }

    public void blockIp(String ip, long durationMs) {
        // Replaces any earlier block, so the expiry counts from now even if the old one ended
        // later.
        blockedIps.put(ip, System.currentTimeMillis() + durationMs);
    }
}
