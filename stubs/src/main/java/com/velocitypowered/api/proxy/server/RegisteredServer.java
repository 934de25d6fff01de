/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.proxy.server;

import com.velocitypowered.api.proxy.Player;

import java.util.Collection;

/** A backend server the proxy knows by name. */
public interface RegisteredServer {
    ServerInfo getServerInfo();
    Collection<Player> getPlayersConnected();
}
