/*
 * Converts colors between ARGB integers and the CAM16 appearance model, keeping hue, chroma,
 * lightness and CAM16-UCS coordinates as immutable fields. fromInt runs the forward path under
 * Cam16ViewingConditions.DEFAULT: linearized sRGB, then XYZ, then cone responses, then illuminant
 * discounting and nonlinear adaptation, and finally the appearance attributes. fromJch fills the
 * same fields directly from lightness, chroma and hue, without touching RGB. toInt runs the
 * inverse path back to XYZ under whatever viewing conditions it is given, so a round trip matches
 * fromInt only when DEFAULT is passed. The matrices and the linearization come from Cam16Utils.
 */
package app.common;

import android.graphics.Color;

/** Color appearance attributes in the CAM16 color space, which describes the perception of colors viewed under certain conditions. */
@ValueType
public class Cam16Color {

  // Interpret a CAM16 hue value as degrees
  public final float hue;

  // CAM16 chroma
  public final float chroma;

  // CAM16 lightness
  public final float lightness;

  // CAM16-UCS J*
  public final float jstar;

  // CAM16 astar
  public final float astar;

  // CAM16 bstar
  public final float bstar;

  // Brightness, colorfulness and saturation are accepted but not stored.
  public Cam16Color(float hue, float chroma, float lightness, float brightness, float colorfulness, float saturation, float jstar, float astar, float bstar) {
    this.hue = hue;
    this.chroma = chroma;
    this.lightness = lightness;
    this.jstar = jstar;
    this.astar = astar;
    this.bstar = bstar;
  }

  // Creates a color from an ARGB integer, using the default viewing conditions.
  public static Cam16Color fromInt(int argb) {
    float[] components = new float[3];
    Cam16ViewingConditions viewingConditions = Cam16ViewingConditions.DEFAULT;

    // Linearize the sRGB channels
    float red = Cam16Utils.linearized(Color.red(argb));
    float green = Cam16Utils.linearized(Color.green(argb));
    float blue = Cam16Utils.linearized(Color.blue(argb));

    // Transform linear RGB to XYZ
    float[][] srgbToXyz = Cam16Utils.SRGB_TO_XYZ;
    float[] xRow = srgbToXyz[0];
    float x = xRow[0] * red + xRow[1] * green + xRow[2] * blue;
    components[0] = x;
    float[] yRow = srgbToXyz[1];
    float y = yRow[0] * red + yRow[1] * green + yRow[2] * blue;
    components[1] = y;
    float[] zRow = srgbToXyz[2];
    float z = red * zRow[0] + green * zRow[1] + blue * zRow[2];
    components[2] = z;

    // Transform XYZ to cone responses
    float[][] xyzToCam16Rgb = Cam16Utils.XYZ_TO_CAM16RGB;
    float[] rRow = xyzToCam16Rgb[0];
    float rT = rRow[0] * x + rRow[1] * y + rRow[2] * z;
    float[] gRow = xyzToCam16Rgb[1];
    float gT = gRow[0] * x + gRow[1] * y + gRow[2] * z;
    float[] bRow = xyzToCam16Rgb[2];
    float bT = x * bRow[0] + y * bRow[1] + z * bRow[2];

    float[] rgbD = viewingConditions.rgbD;
    float fLRoot = viewingConditions.flRoot;
    float c = viewingConditions.c;
    float aw = viewingConditions.aw;

    // Discount the illuminant
    float rD = rgbD[0] * rT;
    float gD = rgbD[1] * gT;
    float bD = rgbD[2] * bT;
    float fl = viewingConditions.fl;

    // Chromatic adaptation
    float rAF = (float) Math.pow(Math.abs(rD) * fl / 100.0, 0.42);
    float gAF = (float) Math.pow(Math.abs(gD) * fl / 100.0, 0.42);
    float bAF = (float) Math.pow(Math.abs(bD) * fl / 100.0, 0.42);
    // pow was applied to the absolute value, so signum restores the sign. The response saturates
    // toward ±400; for example, rAF equal to 27.13 gives exactly 200.
    float rA = (Math.signum(rD) * 400 * rAF) / (rAF + 27.13f);
    float gA = (Math.signum(gD) * 400 * gAF) / (gAF + 27.13f);
    float bA = (Math.signum(bD) * 400 * bAF) / (bAF + 27.13f);
    // redness-greenness
    float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11;
    // yellowness-blueness
    float bp = (float) (rA + gA - 2.0 * bA) / 9;
    // auxiliary components
    float u = (20 * rA + 20 * gA + 21 * bA) / 20;
    float p2 = (40 * rA + 20 * gA + bA) / 20;

    // hue
    float atan2 = (float) Math.atan2(bp, a);
    float atanDegrees = (atan2 * 180) / (float) Math.PI;
    // atan2 yields degrees in [-180, 180], so negative angles are wrapped into [0, 360); for
    // example, -90 becomes 270.
    final float hue =
            atanDegrees < 0
                    ? atanDegrees + 360
                    : atanDegrees >= 360 ? atanDegrees - 360 : atanDegrees;
    final float hueRadians = (hue * (float) Math.PI) / 180;

    // achromatic response to color
    final float ac = p2 * viewingConditions.nbb;

    // CAM16 lightness and brightness
    final float j = 100 * (float) Math.pow(ac / aw, viewingConditions.z * c);
    final float brightness = ((4 / c) * (float) Math.sqrt(j / 100)) * (aw + 4) * fLRoot;

    // CAM16 chroma, colorfulness, and saturation.
    final float huePrime = (hue < 20.14) ? hue + 360 : hue;
    final float eHue = 0.25f * (float) (Math.cos(2 + Math.PI * huePrime / 180) + 3.8);
    final float p1 = eHue * (50000.0f / 13.0f) * viewingConditions.nc * viewingConditions.ncb;
    final float t = (p1 * (float) Math.sqrt(a * a + bp * bp)) / (u + 0.305f);
    final float alpha = (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73) * (float) Math.pow(t, 0.9);

    // Chroma is alpha scaled by sqrt(J/100); at J = 25, chroma is half of alpha.
    final float chroma = (float) Math.sqrt(j / 100.0) * alpha;
    final float colorfulness = chroma * fLRoot;
    final float saturation = (float) Math.sqrt(alpha * c / (aw + 4)) * 50;

    // CAM16-UCS color space quantities.
    final float mstar = 43.85965f * (float) Math.log(1 + 0.0228f * colorfulness);
    final float jstar = (1.7f * j) / (1 + 0.007f * j);
    final float astar = mstar * (float) Math.cos(hueRadians);
    final float bstar = mstar * (float) Math.sin(hueRadians);
    components[0] = hue;
    components[1] = chroma;
    // Lightness is filled from J; at this point components[0] and components[1] hold hue and
    // chroma.
    return new Cam16Color(components[0], components[1], j, brightness, colorfulness, saturation, jstar, astar, bstar);
  }


  // Creates a color from CAM16 lightness, chroma and hue, using the default viewing conditions.
  public static Cam16Color fromJch(float j, float c, float h) {
    Cam16ViewingConditions viewingConditions = Cam16ViewingConditions.DEFAULT;
    float brightnessFactor = 4.0f / viewingConditions.c;
    double lightnessRatio = j / 100.0;
    float scaledLightness = brightnessFactor * (float) Math.sqrt(lightnessRatio);
    float awPlus4 = viewingConditions.aw + 4.0f;
    float fLRoot = viewingConditions.flRoot;
    final float colorfulness = fLRoot * c;
    // Dividing chroma by sqrt(j/100) recovers the alpha of fromInt. A j of 0 makes this infinite
    // or NaN, but the constructor does not store saturation.
    final float saturation = (float) Math.sqrt(c / (float) Math.sqrt(lightnessRatio) * viewingConditions.c / awPlus4) * 50.0f;
    final float mstar = (float) Math.log(colorfulness * 0.0228 + 1.0) * 43.85965f;
    double hueRadians = (float) Math.PI * h / 180.0f;
    final float astar = (float) Math.cos(hueRadians) * mstar;
    final float bstar = mstar * (float) Math.sin(hueRadians);
    // Brightness, colorfulness, M* and J* use the same formulas as fromInt, so for equal J, chroma
    // and hue both factories fill identical stored fields.
    return new Cam16Color(h, c, j, scaledLightness * awPlus4 * fLRoot, colorfulness, saturation, 1.7f * j / (0.007f * j + 1.0f), astar, bstar);
  }


  // Returns the color expressed as an ARGB integer in the given viewing conditions.
  public final int toInt(Cam16ViewingConditions viewingConditions) {
    float chromaValue = chroma;
    // Zero chroma or zero lightness forces t to 0, which avoids dividing by sqrt(0) and gives an
    // achromatic result.
    float t =
            (chromaValue == 0.0f || lightness == 0.0f)
                    ? 0.0f
                    : chromaValue / ((float) Math.sqrt(lightness / 100.0));


    double floort = (double) t;
    float n = viewingConditions.n;
    // Recovers the t of fromInt. fromInt formed alpha as an n-dependent factor times t^0.9, so
    // dividing by that factor and raising to 1/0.9 undoes it.
    float alpha = (float) Math.pow(floort / Math.pow(1.64 - Math.pow(0.29, n), 0.73), 1.0 / 0.9);
    final double hueRadians = hue * (float) Math.PI / 180.0f;

    final float eHue = 0.25f * (float) (Math.cos(2 + (hueRadians)) + 3.8);
    // Inverts J = 100·(ac/aw)^(c·z) into ac = aw·(J/100)^(1/(c·z)); p2 then undoes the nbb scaling
    // applied in fromInt.
    final float ac = viewingConditions.aw * (float) Math.pow(lightness / 100.0, 1.0 / viewingConditions.c / viewingConditions.z);
    float p1 = eHue * (50000.0f / 13.0f) * viewingConditions.nc * viewingConditions.ncb;
    float p2 = ac / viewingConditions.nbb;
    final float hSin = (float) Math.sin(hueRadians);
    final float hCos = (float) Math.cos(hueRadians);


    // Solves for the magnitude gamma of the opponent vector (a, b), so that a and b point along
    // the requested hue.
    float gamma = 23.0f * (p2 + 0.305f) * alpha / (23.0f * p1 + 11.0f * alpha * hCos + 108.0f * alpha * hSin);
    float a = gamma * hCos;
    float b = gamma * hSin;


    // Rebuilds the three adapted cone responses from p2, a and b, as the linear inverse of the
    // combinations formed in fromInt.
    float rA = (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f;
    float gA = (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f;
    float bA = (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f;

    // Inverts the 400·x/(x+27.13) compression with x = 27.13·|rA|/(400−|rA|). A magnitude above
    // 400 makes the quotient negative, and max clamps it to 0.
    float rCBase =
            (float)
                    Math.max(
                            0.0,
                            (Math.abs(rA) * 27.13) / (400.0 - Math.abs(rA)));
    // Raising to 1/0.42 and scaling by 100/fl undoes the forward power, and the sign of rA is
    // restored last; the green and blue channels repeat this.
    float rC = Math.signum(rA) * (100.0f / viewingConditions.fl) * (float) Math.pow(rCBase, 1.0 / 0.42);

    float gCBase =
            (float)
                    Math.max(
                            0.0,
                            (Math.abs(gA) * 27.13) / (400.0 - Math.abs(gA)));
    float gC = Math.signum(gA) * (100.0f / viewingConditions.fl) * (float) Math.pow(gCBase, 1.0 / 0.42);

    float bCBase =
            (float)
                    Math.max(
                            0.0,
                            (Math.abs(bA) * 27.13) / (400.0 - Math.abs(bA)));
    float bC = Math.signum(bA) * (100.0f / viewingConditions.fl) * (float) Math.pow(bCBase, 1.0 / 0.42);
    // Dividing by rgbD undoes the illuminant discounting applied in fromInt.
    float rF = rC / viewingConditions.rgbD[0];
    float gF = gC / viewingConditions.rgbD[1];
    float bF = bC / viewingConditions.rgbD[2];

    // Transform cone responses back to XYZ
    float[][] cam16RgbToXyz = Cam16Utils.CAM16RGB_TO_XYZ;
    float[] xRow = cam16RgbToXyz[0];
    float x = xRow[0] * rF + xRow[1] * gF + xRow[2] * bF;
    float[] yRow = cam16RgbToXyz[1];
    float y = yRow[0] * rF + yRow[1] * gF + yRow[2] * bF;
    float[] zRow = cam16RgbToXyz[2];
    float z = rF * zRow[0] + gF * zRow[1] + bF * zRow[2];

    // Conversion from XYZ to a packed ARGB integer is delegated to XyzColorUtils.
    return XyzColorUtils.xyzToColor(x, y, z);
  }
}
