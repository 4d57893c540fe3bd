package app.common;

import java.util.concurrent.Executor;

/**
 * Executor that either runs tasks on the caller's thread or hands them to the shared background
 * executor.
 */
public final class DirectOrMainExecutor implements Executor {
    public final int mode;

    /**
     * 0 means inline; any other value means the background executor.
     */
    public DirectOrMainExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Mode 0 runs inline; any other mode hands off to the shared task executor.
        switch (mode) {
            case 0:
                runnable.run();
                break;
            default:
                // Handed off to the background executor, so the task runs later and not on the
                // caller's thread.
                TaskExecutorHolder.getInstance().delegate.backgroundExecutor.execute(runnable);
                break;
        }
    }
}
