package app.common;

/**
 * Controller of the window insets (androidx.core WindowInsetsControllerCompat); PlatformImpl is its
 * API 30+ implementation, passed to InsetsAnimationListener.
 */
final class InsetsControl {
    private InsetsControl() {
    }

    /**
     * Has no members; only its type is passed along.
     */
    static final class PlatformImpl {
    }
}
