package app.common;

import android.view.View;

/**
 * Tooltips before API 26 (appcompat's TooltipCompatHandler, reached through
 * androidx.appcompat.widget.TooltipCompat).
 */
final class TooltipHandler {
    private TooltipHandler() {
    }

    public static void setTooltipText(View view, CharSequence tooltipText) {
        // TooltipCompat uses the platform tooltip on API 26 and up; null text removes the tooltip.
        androidx.appcompat.widget.TooltipCompat.setTooltipText(view, tooltipText);
    }
}
