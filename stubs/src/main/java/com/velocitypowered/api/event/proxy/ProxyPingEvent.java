/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.event.proxy;

import com.velocitypowered.api.proxy.server.ServerPing;

/** Fired when a client asks for the server-list entry; listeners may replace the ping. */
public final class ProxyPingEvent {
    private ServerPing ping;

    public ProxyPingEvent(ServerPing ping) { this.ping = ping; }

    public ServerPing getPing() { return ping; }
    public void setPing(ServerPing ping) { this.ping = ping; }
}
