/*
 * Utility that renames a thread and reports a SecurityException as false instead of throwing it.
 */
package app.common;

@ModuleAnnotation
@ExperimentalMarker
public final class ThreadUtils {
    private ThreadUtils() {
    }

    /**
     * Returns true once the name is set; the new name comes first and the thread second.
     */
    public static boolean setThreadName(String str, Thread thread) {
        try {
            thread.setName(str);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }
}
