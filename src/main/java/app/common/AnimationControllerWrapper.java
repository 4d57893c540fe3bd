package app.common;

import android.view.WindowInsetsAnimationController;

/**
 * Wraps the platform's insets animation controller (androidx.core WindowInsetsAnimationControllerCompat).
 */
final class AnimationControllerWrapper {
    public final WindowInsetsAnimationController controller;

    /**
     * The controller is stored as given; this class forwards no calls to it.
     */
    public AnimationControllerWrapper(WindowInsetsAnimationController controller) {
        this.controller = controller;
    }
}
