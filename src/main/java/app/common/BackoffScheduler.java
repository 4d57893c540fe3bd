/*
 * Schedules retry work on an executor, using delays from a backoff policy, and must be called from
 * inside syncContext. The policy is created from the provider on the first schedule call and then
 * kept, so later calls take successive delays from it. pendingTask tracks one scheduled task at a
 * time. reset queues a ProgressHideTask built with this scheduler and zero, then drains the
 * context.
 */
package app.common;

import io.grpc.internal.BackoffPolicy;
import io.grpc.internal.RetryScheduler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

final class BackoffScheduler implements RetryScheduler {
    public static final Logger logger = Logger.getLogger(BackoffScheduler.class.getName());
    public final BackoffPolicy.Provider backoffFactory;
    public SynchronizationContext.ScheduledHandle pendingTask;
    public BackoffPolicy backoff;

    public final SynchronizationContext syncContext;

    public final ScheduledExecutorService executor;

    public BackoffScheduler(BackoffPolicy.Provider backoffFactory, ScheduledExecutorService executor, SynchronizationContext syncContext) {
        this.backoffFactory = backoffFactory;
        this.executor = executor;
        this.syncContext = syncContext;
    }

    @Override
    public final void schedule(Runnable runnable) {
        // The fields are read and written without locking, so every call must already run inside
        // syncContext.
        this.syncContext.checkInContext();
        if (this.backoff == null) {
            this.backoff = this.backoffFactory.get();
        }
        SynchronizationContext.ScheduledHandle handle = this.pendingTask;
        // A call made while the last task is still pending does nothing: no second task is queued
        // and no backoff step is used.
        if (handle == null || !handle.isPending()) {
            long delayNanos = this.backoff.nextBackoffNanos();
            this.pendingTask = this.syncContext.schedule(runnable, delayNanos, TimeUnit.NANOSECONDS, this.executor);
            logger.log(Level.FINE, "Scheduling DNS resolution backoff for {0}ns", Long.valueOf(delayNanos));
        }
    }

    @Override
    public final void reset() {
        SynchronizationContext synchronizationContext = this.syncContext;
        synchronizationContext.checkInContext();
        synchronizationContext.executeLater(new ProgressHideTask(this, 0));
        synchronizationContext.drain();
    }
}
