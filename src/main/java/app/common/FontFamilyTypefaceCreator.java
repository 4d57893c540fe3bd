/*
 * Builds platform Typefaces with the Font and FontFamily builders. The two family methods turn
 * each described font into a Font, skip entries that fail with IOException, and collect the rest
 * into one FontFamily. They then take the typeface style from findBestFont, which ranks fonts with
 * styleDistance. Any other exception, or having no font that loads, gives null. The stream and
 * match methods always throw, and createFromResourceFile wraps a single resource font.
 */
package app.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

@KeepRule
@KeepSpec
public class FontFamilyTypefaceCreator extends TypefaceProviderBase {
  @Override
  public final Typeface createFromFontFamily(
      Context context, FontResources.FontFamilyFiles familyFiles, Resources resources, int style) {
    try {
      FontFamily.Builder familyBuilder = null;
      for (FontResources.FontFile file : familyFiles.entries) {
        try {
          // A file whose Font build fails with IOException is skipped, and the loop moves on to
          // the next entry.
          Font font =
              new Font.Builder(resources, file.resourceId)
                  .setWeight(file.weight)
                  .setSlant(file.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                  .setTtcIndex(file.ttcIndex)
                  .setFontVariationSettings(file.variationSettings)
                  .build();
          // FontFamily.Builder needs an initial font, so the first font that loads creates it and
          // later fonts are added to it.
          if (familyBuilder == null) {
            familyBuilder = new FontFamily.Builder(font);
          } else {
            familyBuilder.addFont(font);
          }
        } catch (IOException e) {
        }
      }
      // familyBuilder stays null when the entry list is empty or every file failed, and the method
      // then returns null. Otherwise the family holds at least one font, which findBestFont relies
      // on.
      if (familyBuilder != null) {
        FontFamily family = familyBuilder.build();
        Font bestFont = findBestFont(family, style);
        // The typeface style comes from the closest matching font in the family, not directly from
        // the requested style bits.
        return new Typeface.CustomFallbackBuilder(family).setStyle(bestFont.getStyle()).build();
      }
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public final Typeface createFromFontInfo(Context context, FontContract.FontInfo[] fonts, int style) {
    ContentResolver resolver = context.getContentResolver();
    try {
      FontFamily.Builder familyBuilder = null;
      for (FontContract.FontInfo font : fonts) {
        try {
          ParcelFileDescriptor parcelFileDescriptor =
              resolver.openFileDescriptor(font.uri, "r", null);
          // An entry whose descriptor comes back null is skipped without building a font.
          if (parcelFileDescriptor == null) {
            continue;
          }
          try {
            Font vFont =
                new Font.Builder(parcelFileDescriptor)
                    .setWeight(font.weight)
                    .setSlant(font.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                    .setTtcIndex(font.ttcIndex)
                    .build();
            if (familyBuilder == null) {
              familyBuilder = new FontFamily.Builder(vFont);
            } else {
              familyBuilder.addFont(vFont);
            }
          } catch (Throwable t) {
            try {
              parcelFileDescriptor.close();
            } catch (Throwable t2) {
              t.addSuppressed(t2);
            }
            throw t;
          }
          // On success the descriptor is closed after the Font has been built from it.
          parcelFileDescriptor.close();
        } catch (IOException e) {
          // ignore
        }
      }
      if (familyBuilder != null) {
        FontFamily family = familyBuilder.build();
        Font bestFont = findBestFont(family, style);
        return new Typeface.CustomFallbackBuilder(family).setStyle(bestFont.getStyle()).build();
      }
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public final Typeface createFromStream(Context context, InputStream is) {
    throw new RuntimeException("Do not use this function in API 29 or later.");
  }

  @Override
  public final Typeface createFromResourceFile(
      Context context, Resources resources, int id, String path, int cookie) {
    try {
      // One resource font becomes a one-font family. Any exception on this path returns null.
      Font font = new Font.Builder(resources, id).build();
      FontFamily family = new FontFamily.Builder(font).build();
      return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
    } catch (Exception e) {
      return null;
    }
  }

  public static Font findBestFont(FontFamily family, int style) {
    // The BOLD bit selects FONT_WEIGHT_BOLD and the ITALIC bit selects the italic slant; other
    // bits are ignored. For example, BOLD_ITALIC asks for bold italic.
    FontStyle desiredFontStyle =
        new FontStyle(
            ((style & Typeface.BOLD) != 0) ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
            ((style & Typeface.ITALIC) != 0)
                ? FontStyle.FONT_SLANT_ITALIC
                : FontStyle.FONT_SLANT_UPRIGHT);
    // Font 0 is the starting choice, and a later font replaces it only with a strictly lower
    // score, so a tie keeps the earlier font.
    Font bestFont = family.getFont(0);
    int bestScore = styleDistance(desiredFontStyle, bestFont.getStyle());
    for (int i = 1; i < family.getSize(); ++i) {
      Font currentFont = family.getFont(i);
      int currentScore = styleDistance(desiredFontStyle, currentFont.getStyle());
      if (currentScore < bestScore) {
        bestScore = currentScore;
        bestFont = currentFont;
      }
    }
    return bestFont;
  }

  public static int styleDistance(FontStyle desiredFontStyle, FontStyle fontStyle) {
    // The weight gap is divided by 100 with integer division, so a gap of 150 counts 1, and a
    // slant mismatch adds 2. For a 700 italic request, a 400 upright font scores 3+2=5, a 700
    // upright font 0+2=2, and a 400 italic font 3+0=3, so the 700 upright font wins.
    return Math.abs(desiredFontStyle.getWeight() - fontStyle.getWeight()) / 100
        + (desiredFontStyle.getSlant() == fontStyle.getSlant() ? 0 : 2);
  }

  @Override
  public final FontContract.FontInfo matchFontInfo(int i, FontContract.FontInfo[] x) {
    throw new RuntimeException("Do not use this function in API 29 or later.");
  }
}
