package app.common;

import androidx.core.graphics.ColorUtils;

/**
 * Colour arithmetic (androidx.core ColorUtils).
 */
final class ColorHelper {
    private ColorHelper() {
    }

    /**
     * The colour with its alpha replaced (0-255).
     */
    public static int withAlpha(int color, int alpha) {
        // ColorUtils throws IllegalArgumentException for an alpha outside 0-255; the colour's RGB
        // bits are kept.
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
