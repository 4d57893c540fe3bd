package app.common;

/**
 * Constants and helpers of the CAM16 color appearance model.
 */
final class Cam16Utils {
    /**
     * Converts XYZ to the cone responses (RGB) of CAM16.
     */
    static final float[][] XYZ_TO_CAM16RGB = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};

    /**
     * Inverse of XYZ_TO_CAM16RGB.
     */
    static final float[][] CAM16RGB_TO_XYZ = {
            {1.86206786f, -1.01125463f, 0.14918677f},
            {0.38752654f, 0.62144744f, -0.00897398f},
            {-0.01584150f, -0.03412294f, 1.04996444f}};

    /**
     * Converts linear sRGB (0 to 100) to XYZ.
     */
    static final float[][] SRGB_TO_XYZ = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}};

    private Cam16Utils() {
    }

    /**
     * Undoes the sRGB transfer curve: a channel value of 0 to 255 becomes linear light from 0 to 100.
     */
    static float linearized(int rgbComponent) {
        // Inputs outside 0 to 255 are not clamped and give values outside 0 to 100.
        float normalized = rgbComponent / 255.0f;
        // Below the 0.04045 knee the curve is linear; e.g. 10 gives 10/255 = 0.0392, then
        // /12.92*100 ≈ 0.304.
        if (normalized <= 0.04045f) {
            return normalized / 12.92f * 100.0f;
        }
        // Above the knee the power curve applies; e.g. 255 gives 100 and 128 gives about 21.6.
        return (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4f) * 100.0f;
    }
}
