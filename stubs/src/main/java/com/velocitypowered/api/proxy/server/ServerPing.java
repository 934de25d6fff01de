/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.proxy.server;

import net.kyori.adventure.text.Component;

/** The server-list entry: player counts and the description (MOTD). */
public final class ServerPing {
    private final int onlinePlayers;
    private final int maximumPlayers;
    private final Component description;

    public ServerPing(int onlinePlayers, int maximumPlayers, Component description) {
        this.onlinePlayers  = onlinePlayers;
        this.maximumPlayers = maximumPlayers;
        this.description    = description;
    }

    public int getOnlinePlayers() { return onlinePlayers; }
    public int getMaximumPlayers() { return maximumPlayers; }
    public Component getDescriptionComponent() { return description; }

    public Builder asBuilder() { return new Builder(this); }

    /**
     * This builder has no setter for the online count, unlike Velocity's, which offers
     * onlinePlayers(int); the count is carried over from the ping it was made from.
     */
    public static final class Builder {
        private final int onlinePlayers;
        private int maximumPlayers;
        private Component description;

        private Builder(ServerPing ping) {
            this.onlinePlayers  = ping.onlinePlayers;
            this.maximumPlayers = ping.maximumPlayers;
            this.description    = ping.description;
        }

        public Builder description(Component description) { this.description = description; return this; }
        public Builder maximumPlayers(int maximumPlayers) { this.maximumPlayers = maximumPlayers; return this; }
        public ServerPing build() { return new ServerPing(onlinePlayers, maximumPlayers, description); }
    }
}
