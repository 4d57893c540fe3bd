package app.common;

/**
 * Called with the cause when a task is cancelled or fails.
 */
interface ThrowableCallback {
    /**
     * One method serves both cancellation and failure; only cause tells them apart.
     */
    void invoke(Throwable cause);
}
