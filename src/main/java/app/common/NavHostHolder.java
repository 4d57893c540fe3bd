package app.common;

/**
 * The singleton of the navigation helpers (Kotlin object androidx.navigation.Navigation); it has no
 * state, MainActivity only reads INSTANCE.
 */
public final class NavHostHolder {
    public static final NavHostHolder INSTANCE = new NavHostHolder();

    private NavHostHolder() {
    }
}
