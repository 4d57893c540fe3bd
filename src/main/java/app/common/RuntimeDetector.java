/*
 * Probes once, at class load, for libcore.io.Memory and for Robolectric, and caches both results,
 * so later checks cost nothing.
 */
package app.common;

final class RuntimeDetector {
    public static final Class<?> memoryClass;
    public static final boolean robolectricPresent;

    static {
        Class<?> cls;
        Class<?> cls2 = null;
        // Any failure, including linkage errors, leaves the class null instead of aborting static
        // initialization.
        try {
            cls = Class.forName("libcore.io.Memory");
        } catch (Throwable th) {
            cls = null;
        }
        memoryClass = cls;
        try {
            cls2 = Class.forName("org.robolectric.Robolectric");
        } catch (Throwable th2) {
        }
        robolectricPresent = cls2 != null;
    }

    private RuntimeDetector() {
    }

    /**
     * Returns true only when the libcore class loaded and Robolectric is absent, so Robolectric
     * test runs report false.
     */
    public static boolean isAndroidDevice() {
        return (memoryClass == null || robolectricPresent) ? false : true;
    }
}
