/*
 * Sets a view's tooltip text, on API 26 and above through the platform View.setTooltipText and
 * otherwise through TooltipHandler.
 */
package app.common;

import android.os.Build;
import android.view.View;

public class TooltipCompat {
    private TooltipCompat() {
    }

    public static void setTooltipText(View view, CharSequence charSequence) {
        if (Build.VERSION.SDK_INT >= 26) {
            Api26Impl.setTooltipText(view, charSequence);
        } else {
            TooltipHandler.setTooltipText(view, charSequence);
        }
    }

    /**
     * Keeping the API 26 call in its own nested class means it is reached only after the version
     * check passes.
     */
    @KeepRule
    public static class Api26Impl {
        private Api26Impl() {
        }

        @NotInlined
        public static void setTooltipText(View view, CharSequence charSequence) {
            view.setTooltipText(charSequence);
        }
    }
}
