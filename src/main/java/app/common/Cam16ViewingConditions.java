package app.common;

/**
 * The viewing conditions CAM16 needs to tell how a color looks, with the values derived from them that
 * Cam16Color uses.
 */
final class Cam16ViewingConditions {
    /**
     * sRGB's conditions: D65 white point, 200 lux ambient light (as the adapting luminance of an L* 50
     * gray), an L* 50 background, average surround, and no discounting of the illuminant.
     */
    static final Cam16ViewingConditions DEFAULT = make(new float[] {95.047f, 100.0f, 108.883f},
            (float) (200.0f / Math.PI * yFromLstar(50.0f) / 100.0f), 50.0f, 2.0f, false);

    /**
     * Every field is derived once in make and never changes afterwards.
     */
    final float aw;
    final float nbb;
    final float ncb;
    final float c;
    final float nc;
    final float n;
    final float[] rgbD;
    final float fl;
    final float flRoot;
    final float z;

    private Cam16ViewingConditions(float n, float aw, float nbb, float ncb, float c, float nc, float[] rgbD,
            float fl, float flRoot, float z) {
        this.n = n;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.c = c;
        this.nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }

    /**
     * whitePoint is XYZ on the 0 to 100 scale, adaptingLuminance in cd/m^2, surround from 0 (dark) to 2
     * (average).
     */
    private static Cam16ViewingConditions make(float[] whitePoint, float adaptingLuminance,
            float backgroundLstar, float surround, boolean discountingIlluminant) {
        float[][] matrix = Cam16Utils.XYZ_TO_CAM16RGB;
        float rW = whitePoint[0] * matrix[0][0] + whitePoint[1] * matrix[0][1] + whitePoint[2] * matrix[0][2];
        float gW = whitePoint[0] * matrix[1][0] + whitePoint[1] * matrix[1][1] + whitePoint[2] * matrix[1][2];
        float bW = whitePoint[0] * matrix[2][0] + whitePoint[1] * matrix[2][1] + whitePoint[2] * matrix[2][2];
        // Maps surround 0 to 2 onto f from 0.8 to 1.0, so average (2) gives f = 1.0.
        float f = 0.8f + surround / 10.0f;
        // Piecewise interpolation: f from 0.8 to 0.9 gives c from 0.525 to 0.59, and f from 0.9 to
        // 1.0 gives c from 0.59 to 0.69.
        float c = f >= 0.9f ? lerp(0.59f, 0.69f, (f - 0.9f) * 10.0f) : lerp(0.525f, 0.59f, (f - 0.8f) * 10.0f);
        float d = discountingIlluminant ? 1.0f
                : f * (1.0f - (1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f));
        // The degree of adaptation is clamped to 0 to 1 whatever the inputs are.
        d = d > 1.0f ? 1.0f : d < 0.0f ? 0.0f : d;
        float nc = f;
        // With d = 1 each factor scales the white channel to 100, and with d = 0 every factor is
        // 1.
        float[] rgbD = {100.0f / rW * d + 1.0f - d, 100.0f / gW * d + 1.0f - d, 100.0f / bW * d + 1.0f - d};
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        float fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);
        // Relative luminance of the background; e.g. L* 50 gives Y ≈ 18.42, so n ≈ 0.184 against a
        // white Y of 100.
        float n = yFromLstar(backgroundLstar) / whitePoint[1];
        float z = 1.48f + (float) Math.sqrt(n);
        float nbb = 0.725f / (float) Math.pow(n, 0.2);
        float ncb = nbb;
        // The white goes through the same 0.42 power and 27.13 compression that colors get, so aw
        // matches their scale.
        float rF = (float) Math.pow(fl * rgbD[0] * rW / 100.0, 0.42);
        float gF = (float) Math.pow(fl * rgbD[1] * gW / 100.0, 0.42);
        float bF = (float) Math.pow(fl * rgbD[2] * bW / 100.0, 0.42);
        float rA = 400.0f * rF / (rF + 27.13f);
        float gA = 400.0f * gF / (gF + 27.13f);
        float bA = 400.0f * bF / (bF + 27.13f);
        // The achromatic response of the white point itself.
        float aw = (2.0f * rA + gA + 0.05f * bA) * nbb;
        // The fourth root of fl is computed once here, so users read flRoot and do not repeat the
        // pow.
        return new Cam16ViewingConditions(n, aw, nbb, ncb, c, nc, rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }

    private static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }

    /**
     * The Y (0 to 100) of a gray of lightness L*.
     */
    private static float yFromLstar(float lstar) {
        // Both segments give Y ≈ 0.8856 at L* 8, so the curve is continuous at the switch.
        if (lstar > 8.0f) {
            return (float) Math.pow((lstar + 16.0) / 116.0, 3) * 100.0f;
        }
        return lstar / (24389.0f / 27.0f) * 100.0f;
    }
}
