package app.common;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs queued tasks one at a time and in order, on whichever thread drains the queue.
 */
final class SynchronizationContext {
    /**
     * A concurrent queue, so executeLater may add from any thread while another thread drains.
     */
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private final AtomicReference<Thread> drainingThread = new AtomicReference<>();

    /**
     * Runs the queued tasks on this thread unless another thread is already draining.
     */
    public final void drain() {
        do {
            // Only the thread that wins this compare-and-set runs tasks. Any other thread returns
            // at once, and the running drainer runs its task.
            if (!drainingThread.compareAndSet(null, Thread.currentThread())) {
                return;
            }
            try {
                Runnable runnable;
                // Tasks added during the loop are run by the same loop, in the order they were
                // added.
                while ((runnable = queue.poll()) != null) {
                    runnable.run();
                }
            } finally {
                // Released in finally so a throwing task cannot keep the context held. Its
                // exception reaches the caller, and the remaining tasks wait for the next drain.
                drainingThread.set(null);
            }
            // A task added after the poll loop but before the release would otherwise wait.
        } while (!queue.isEmpty());
    }

    public final void executeLater(Runnable runnable) {
        queue.add(runnable);
    }

    public final void execute(Runnable task) {
        executeLater(task);
        drain();
    }

    public final void checkInContext() {
        // True only on the thread that is inside drain() right now.
        if (Thread.currentThread() != drainingThread.get()) {
            throw new IllegalStateException("Not called from the SynchronizationContext");
        }
    }

    /**
     * Runs task in this context after the delay; the handle can cancel it until it starts.
     */
    public final ScheduledHandle schedule(Runnable task, long delay, TimeUnit unit, ScheduledExecutorService timerService) {
        ManagedRunnable runnable = new ManagedRunnable(task);
        ScheduledFuture<?> future = timerService.schedule(new ScheduledTask(this, runnable, task, delay), delay, unit);
        return new ScheduledHandle(runnable, future);
    }

    static final class ManagedRunnable implements Runnable {
        public final Runnable task;
        public boolean isCancelled;
        public boolean hasStarted;

        public ManagedRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public final void run() {
            // A cancel that comes after the timer fired but before this runs still stops the task.
            if (!isCancelled) {
                hasStarted = true;
                task.run();
            }
        }
    }

    static final class ScheduledHandle {
        public final ManagedRunnable runnable;
        public final ScheduledFuture<?> future;

        public ScheduledHandle(ManagedRunnable runnable, ScheduledFuture<?> future) {
            this.runnable = runnable;
            this.future = future;
        }

        public final void cancel() {
            runnable.isCancelled = true;
            // false: a task that is already running is not interrupted.
            future.cancel(false);
        }

        public final boolean isPending() {
            // Pending means the task has neither started nor been cancelled.
            return !(runnable.hasStarted || runnable.isCancelled);
        }
    }
}
