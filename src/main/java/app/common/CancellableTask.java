package app.common;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * A task that may be cancelled; decisionUpdater settles whether it resumed or was cancelled first.
 */
final class CancellableTask {
    public static final AtomicIntegerFieldUpdater<CancellableTask> decisionUpdater =
            AtomicIntegerFieldUpdater.newUpdater(CancellableTask.class, "decision");
    /**
     * Changed only through decisionUpdater, which finds this field by its name string, so a rename
     * breaks the updater.
     */
    public volatile int decision;
}
