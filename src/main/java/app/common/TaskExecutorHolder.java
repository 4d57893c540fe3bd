package app.common;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

/**
 * The shared task executor (androidx.arch.core ArchTaskExecutor); its delegate's background executor
 * is the disk-IO thread pool.
 */
final class TaskExecutorHolder {
    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
    private static final TaskExecutorHolder INSTANCE = new TaskExecutorHolder();

    public final Delegate delegate = new Delegate();

    private TaskExecutorHolder() {
    }

    public static TaskExecutorHolder getInstance() {
        return INSTANCE;
    }

    static final class Delegate {
        /**
         * Read once, when the Delegate is built.
         */
        public final Executor backgroundExecutor = ArchTaskExecutor.getIOThreadExecutor();
    }
}
