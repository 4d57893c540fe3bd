package app.common;

import androidx.core.graphics.ColorUtils;

/**
 * XYZ color space helpers.
 */
final class XyzColorUtils {
    private XyzColorUtils() {
    }

    /**
     * The opaque sRGB color of the XYZ components (0 to 100 scale, D65 white point).
     */
    static int xyzToColor(float x, float y, float z) {
        // Example: (95.047, 100, 108.883), the D65 white, gives opaque white 0xFFFFFFFF.
        return ColorUtils.XYZToColor(x, y, z);
    }
}
