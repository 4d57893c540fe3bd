package app.common;

/**
 * Trace hooks around transport callbacks. No tracer is installed, so every hook does nothing and
 * the scopes close without effect.
 */
final class Tracing {
    /**
     * One shared no-op scope; closing it any number of times has no effect.
     */
    private static final Scope NO_SCOPE = () -> {
    };

    private Tracing() {
    }

    public static Scope startTask() {
        return NO_SCOPE;
    }

    public static Scope openScope() {
        return NO_SCOPE;
    }

    public static void beginTask() {
    }

    public static void attachTag() {
    }

    public static void linkIn() {
    }

    public static void linkTask() {
    }
}
