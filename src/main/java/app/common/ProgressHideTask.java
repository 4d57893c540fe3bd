package app.common;

/**
 * Runnable that BackoffScheduler.reset queues on its synchronization context (kind 0): it cancels
 * the pending task and drops the backoff policy, so the next schedule starts a fresh one.
 */
final class ProgressHideTask implements Runnable {
    public final BackoffScheduler owner;
    public final int kind;

    public ProgressHideTask(BackoffScheduler owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SynchronizationContext.ScheduledHandle handle = this.owner.pendingTask;
        // A handle that has already run or been cancelled is left alone.
        if (handle != null && handle.isPending()) {
            handle.cancel();
        }
        // Cleared even when nothing was pending, so the next schedule always starts a fresh
        // backoff.
        this.owner.backoff = null;
    }
}
