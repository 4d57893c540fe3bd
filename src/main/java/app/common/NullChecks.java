package app.common;

import kotlin.jvm.internal.Intrinsics;

/**
 * Parameter null checks that Kotlin code makes on entry.
 */
final class NullChecks {
    private NullChecks() {
    }

    /**
     * Throws NullPointerException naming the parameter when value is null.
     */
    static void checkParameter(Object value, String name) {
        // Call this first, before the parameter is used, so the failure names the parameter
        // instead of failing later.
        Intrinsics.checkNotNullParameter(value, name);
    }
}
