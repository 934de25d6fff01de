/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.proxy;

/** A pending move of a player to another backend server. */
public interface ConnectionRequestBuilder {
    /** Starts the move without waiting for its result. */
    void fireAndForget();
}
