package app.common;

import android.view.View;

/**
 * Holders of toggles, and the listeners applied to each of them (SetEnabledAction).
 */
final class ToggleController {
    /**
     * Only a namespace for the holder and listener types; it cannot be instantiated.
     */
    private ToggleController() {
    }

    static final class ToggleHolder {
        public final View toggle;

        ToggleHolder(View toggle) {
            this.toggle = toggle;
        }
    }

    interface ToggleListener {
        void apply(ToggleHolder toggleHolder);
    }
}
