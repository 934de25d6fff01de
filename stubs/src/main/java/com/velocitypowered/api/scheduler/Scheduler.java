/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.scheduler;

import java.util.concurrent.TimeUnit;

public interface Scheduler {
    TaskBuilder buildTask(Object plugin, Runnable task);

    /** Without a delay the task first runs at once; without a repeat it runs once. */
    interface TaskBuilder {
        TaskBuilder delay(long time, TimeUnit unit);
        TaskBuilder repeat(long time, TimeUnit unit);
        ScheduledTask schedule();
    }
}
