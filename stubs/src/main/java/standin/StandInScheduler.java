/*
 * Stand-in for the Velocity proxy's scheduler: tasks run on one daemon thread, first after their
 * delay (at once without one), then every repeat interval. A task that throws is reported and, if
 * it repeats, keeps its schedule. A cancelled task does not run again.
 */
package standin;

import com.velocitypowered.api.scheduler.ScheduledTask;
import com.velocitypowered.api.scheduler.Scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class StandInScheduler implements Scheduler {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in scheduler");
        thread.setDaemon(true);
        return thread;
    });

    @Override public TaskBuilder buildTask(Object plugin, Runnable task) {
        Runnable reported = () -> {
            try { task.run(); } catch (RuntimeException e) { e.printStackTrace(); }
        };
        return new TaskBuilder() {
            private long delayMs;
            private long repeatMs;

            @Override public TaskBuilder delay(long time, TimeUnit unit) { delayMs = unit.toMillis(time); return this; }
            @Override public TaskBuilder repeat(long time, TimeUnit unit) { repeatMs = unit.toMillis(time); return this; }
            @Override public ScheduledTask schedule() {
                Future<?> future = repeatMs > 0
                        ? executor.scheduleAtFixedRate(reported, delayMs, repeatMs, TimeUnit.MILLISECONDS)
                        : executor.schedule(reported, delayMs, TimeUnit.MILLISECONDS);
                return () -> future.cancel(false);
            }
        };
    }

    void shutdown() { executor.shutdownNow(); }
}
