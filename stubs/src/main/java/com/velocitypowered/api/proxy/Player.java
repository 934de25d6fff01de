/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;

public interface Player extends CommandSource {
    String getUsername();
    UUID getUniqueId();
    InetSocketAddress getRemoteAddress();
    /** Empty while the player is not connected to any backend server. */
    Optional<ServerConnection> getCurrentServer();
    ConnectionRequestBuilder createConnectionRequest(RegisteredServer server);
    void disconnect(Component reason);
}
