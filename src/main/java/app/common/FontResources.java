/*
 * Carries the parsed contents of a font-family resource as plain value holders, and declares the
 * callback that a font loader reports its finished Typeface to; no loading happens here.
 */
package app.common;

import android.graphics.Typeface;

/**
 * Font resources (androidx.core FontResourcesParserCompat / ResourcesCompat): the files of a
 * font-family resource, and the callback told when a font has loaded.
 */
public final class FontResources {
    /**
     * Private, so the class serves only as a namespace for its nested types.
     */
    private FontResources() {
    }

    public static final class FontFamilyFiles {
        public final FontFile[] entries;

        public FontFamilyFiles(FontFile[] entries) {
            // The array is kept as passed, not copied, so a caller's later edits to it show
            // through here.
            this.entries = entries;
        }
    }

    public static final class FontFile {
        public final int resourceId;
        public final int weight;
        public final boolean italic;
        public final int ttcIndex;
        public final String variationSettings;

        public FontFile(int resourceId, int weight, boolean italic, int ttcIndex, String variationSettings) {
            this.resourceId = resourceId;
            this.weight = weight;
            this.italic = italic;
            this.ttcIndex = ttcIndex;
            this.variationSettings = variationSettings;
        }
    }

    public abstract static class FontCallback {
        public abstract void onFontRetrieved(Typeface typeface);
    }
}
