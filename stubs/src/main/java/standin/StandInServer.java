/*
 * Stand-in for the Velocity proxy: a backend server, known by name only. It also serves as the
 * connection of each player on it, since the stand-in keeps nothing per connection.
 */
package standin;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;

import java.util.Collection;

final class StandInServer implements RegisteredServer, ServerConnection {
    private final StandInProxy proxy;
    private final ServerInfo info;

    StandInServer(StandInProxy proxy, String name) {
        this.proxy = proxy;
        this.info  = new ServerInfo(name);
    }

    @Override public ServerInfo getServerInfo() { return info; }

    @Override public RegisteredServer getServer() { return this; }

    @Override public Collection<Player> getPlayersConnected() {
        return proxy.players.stream().filter(p -> p.server == this).map(Player.class::cast).toList();
    }
}
