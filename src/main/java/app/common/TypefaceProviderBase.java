/*
 * Abstract base whose subclasses build a Typeface for a requested style from font-family resource
 * files, from font-provider results, from a raw stream or from a single resource file. Subclasses
 * also pick the best-matching entry from an array of provider fonts.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.InputStream;

/**
 * Creates typefaces from font resources, provider fonts or streams, one implementation per API level
 * (androidx.core TypefaceCompatBaseImpl).
 */
public abstract class TypefaceProviderBase {
    public abstract Typeface createFromFontFamily(Context context, FontResources.FontFamilyFiles familyFiles,
            Resources resources, int style);

    public abstract Typeface createFromFontInfo(Context context, FontContract.FontInfo[] fonts, int style);

    public abstract Typeface createFromStream(Context context, InputStream is);

    public abstract Typeface createFromResourceFile(Context context, Resources resources, int id, String path,
            int cookie);

    public abstract FontContract.FontInfo matchFontInfo(int style, FontContract.FontInfo[] fonts);
}
