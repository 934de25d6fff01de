/*
 * Shared static helpers for the command classes: name lists for tab completion, prefix filtering,
 * and an uptime string.
 */
package com.symetor.staffcore.commands;

import com.symetor.staffcore.StaffCore;

import java.util.List;
import java.util.stream.Collectors;

class CommandHelper {
    static List<String> players(StaffCore plugin) {
        return plugin.getServer().getAllPlayers().stream()
            .map(p -> p.getUsername()).collect(Collectors.toList());
    }
    static List<String> servers(StaffCore plugin) {
        return plugin.getServer().getAllServers().stream()
            .map(s -> s.getServerInfo().getName()).collect(Collectors.toList());
    }
    /**
     * Case-insensitive prefix match that keeps the input order. An empty prefix matches every
     * entry.
     */
    static List<String> filter(List<String> list, String prefix) {
        return list.stream().filter(s -> s.toLowerCase().startsWith(prefix.toLowerCase()))
            .collect(Collectors.toList());
    }
    /**
     * Whole seconds since start, split into hours, minutes and seconds. For example, 3,725,000 ms
     * gives 3725 s, which renders as "1h 2m 5s". Hours are not rolled into days.
     */
    static String uptime(long start) {
        long s = (System.currentTimeMillis() - start) / 1000;
        return s / 3600 + "h " + (s % 3600) / 60 + "m " + s % 60 + "s";
    }
}
