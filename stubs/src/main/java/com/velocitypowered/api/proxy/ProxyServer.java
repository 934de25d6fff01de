/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.scheduler.Scheduler;

import java.util.Collection;
import java.util.Optional;

public interface ProxyServer {
    EventManager getEventManager();
    CommandManager getCommandManager();
    Scheduler getScheduler();
    /** Looks a player up by username, ignoring case. */
    Optional<Player> getPlayer(String username);
    Collection<Player> getAllPlayers();
    Collection<RegisteredServer> getAllServers();
    Optional<RegisteredServer> getServer(String name);
}
