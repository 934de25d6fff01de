/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.scheduler;

public interface ScheduledTask {
    /** The task does not run again; a run already under way finishes. */
    void cancel();
}
