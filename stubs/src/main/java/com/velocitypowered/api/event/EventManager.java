/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.event;

public interface EventManager {
    /** Registers every {@link Subscribe} method of the listener for the given plug-in. */
    void register(Object plugin, Object listener);
}
