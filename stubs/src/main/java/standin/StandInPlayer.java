/*
 * Stand-in for the Velocity proxy: an online player with an offline-mode UUID, a remote address,
 * the permission nodes given at join and the backend server it is on.
 */
package standin;

import com.velocitypowered.api.proxy.ConnectionRequestBuilder;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

final class StandInPlayer extends StandInSource implements Player {
    private final StandInProxy proxy;
    private final InetSocketAddress address;
    volatile StandInServer server;

    StandInPlayer(StandInProxy proxy, String name, StandInServer server, InetSocketAddress address,
                  Set<String> permissions) {
        super(proxy.out, name, permissions);
        this.proxy   = proxy;
        this.server  = server;
        this.address = address;
    }

    @Override public String getUsername() { return name; }

    @Override public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public InetSocketAddress getRemoteAddress() { return address; }

    /**
     * Never empty here, unlike Velocity, where it is empty before the player reaches a backend.
     */
    @Override public Optional<ServerConnection> getCurrentServer() { return Optional.of(server); }

    /**
     * Switches at once and fires no server-connect events, as Velocity would.
     */
    @Override public ConnectionRequestBuilder createConnectionRequest(RegisteredServer target) {
        return () -> {
            server = (StandInServer) target;
            out.println(name + " moved to " + server.getServerInfo().getName());
        };
    }

    @Override public void disconnect(Component reason) {
        out.println(name + " was disconnected: " + plain(reason));
        proxy.remove(this);
    }
}
