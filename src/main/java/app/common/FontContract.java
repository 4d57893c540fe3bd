package app.common;

import android.net.Uri;

/**
 * Fonts from a font provider (androidx.core FontsContractCompat): where each font is and its style.
 */
public final class FontContract {
    private FontContract() {
    }

    /**
     * ttcIndex picks the font inside a TrueType collection file, 0 for a single font; weight is
     * e.g. 400 or 700.
     */
    public static final class FontInfo {
        public final Uri uri;
        public final int ttcIndex;
        public final int weight;
        public final boolean italic;

        public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic) {
            this.uri = uri;
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = italic;
        }
    }
}
