/*
 * Relays window-insets animation events from the platform to an InsetsAnimationCallback. The
 * cancel, finish and ready events become calls with no arguments, so the callback receives neither
 * the controller nor the inset types.
 */
package app.common;

import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsAnimationController;

class InsetsAnimationListener implements WindowInsetsAnimationControlListener {
    public final InsetsAnimationCallback listener;

    public InsetsAnimationListener(final InsetsControl.PlatformImpl owner, final InsetsAnimationCallback listener) {
        this.listener = listener;
    }

    public final void onCancelled(final WindowInsetsAnimationController windowInsetsAnimationController) {
        this.listener.onCancelled();
    }

    public final void onFinished(final WindowInsetsAnimationController windowInsetsAnimationController) {
        this.listener.onFinished();
    }

    public final void onReady(final WindowInsetsAnimationController windowInsetsAnimationController, final int types) {
        new AnimationControllerWrapper(windowInsetsAnimationController);
        // The callback is told only that the animation is ready. It has to get controller access
        // some other way.
        this.listener.onReady();
    }
}
