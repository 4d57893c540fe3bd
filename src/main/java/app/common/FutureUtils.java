/*
 * Waits on futures while absorbing interrupts, then sets the thread's interrupt flag again once
 * the wait ends, so callers still see it.
 */
package app.common;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@ModuleAnnotation
@ExperimentalMarker
public final class FutureUtils {
    private FutureUtils() {
    }

    /**
     * Calls get again after each interrupt until the future completes. Execution failures and
     * other throwables are rethrown unchecked through sneakyThrow after the interrupt flag is
     * restored.
     */
    public static Object getUninterruptibly(Future future) {
        boolean z = false;
        while (true) {
            try {
                Object t = future.get();
                if (z) {
                    Thread.currentThread().interrupt();
                }
                return t;
            } catch (InterruptedException unused) {
                z = true;
            } catch (Throwable th) {
                if (z) {
                    Thread.currentThread().interrupt();
                }
                throw sneakyThrow(th);
            }
        }
    }

    public static Object getWithTimeoutUninterruptibly(Future future, long j, TimeUnit timeUnit) throws ExecutionException, TimeoutException {
        boolean z = false;
        try {
            j = timeUnit.toNanos(j);
            // The deadline is fixed once, so each retry waits only for the remaining time. For
            // example, a 100 ms timeout interrupted at 30 ms retries with about 70 ms left.
            long jNanoTime = System.nanoTime() + j;
            while (true) {
                try {
                    return future.get(j, TimeUnit.NANOSECONDS);
                } catch (InterruptedException unused) {
                    z = true;
                    j = jNanoTime - System.nanoTime();
                }
            }
        } finally {
            // Restores the interrupt on every exit, including when a timeout or execution
            // exception is thrown.
            if (z) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
