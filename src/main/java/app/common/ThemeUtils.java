/*
 * Static helpers that read colors from the current theme and check that a view runs under an
 * AppCompat theme. Color lookups put the requested attribute in a shared one-slot array, obtain
 * styled attributes for it, and recycle them in a finally block. The disabled-color helper prefers
 * a stateful color list and otherwise scales the plain theme color's alpha by a float theme
 * attribute.
 */
package app.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.R;

@KeepSpec
public class ThemeUtils {
   /**
    * Holds one reusable TypedValue per thread, created on first use in getDisabledThemeColor.
    */
   public static final ThreadLocal typedValueCache = new ThreadLocal();
   public static final int[] DISABLED_STATE_SET = new int[]{-16842910};
   public static final int[] FOCUSED_STATE_SET = new int[]{16842908};
   public static final int[] PRESSED_STATE_SET = new int[]{16842919};
   public static final int[] CHECKED_STATE_SET = new int[]{16842912};
   public static final int[] EMPTY_STATE_SET = new int[0];
   /**
    * Scratch array whose slot 0 is overwritten with the requested attribute before each lookup.
    */
   public static final int[] TEMP_ARRAY = new int[1];

   private ThemeUtils() {
   }

   /**
    * A missing windowActionBar value only logs an error naming the view class; nothing is thrown.
    */
   public static void checkAppCompatTheme(Context context, View view) {
      TypedArray array = context.obtainStyledAttributes(R.styleable.AppCompatTheme);

      try {
         if (!array.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
            StringBuilder message = new StringBuilder();
            message.append("View ");
            message.append(view.getClass());
            message.append(" is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            Log.e("ThemeUtils", message.toString());
         }
      } finally {
         array.recycle();
      }
   }

   public static int getDisabledThemeColor(Context context, int attr) {
      ColorStateList colors = getThemeColorStateList(context, attr);
      if (colors != null && colors.isStateful()) {
         // Picks the color for the disabled state set and falls back to the list's default color.
         return colors.getColorForState(DISABLED_STATE_SET, colors.getDefaultColor());
      } else {
         ThreadLocal cache = typedValueCache;
         TypedValue value = (TypedValue)cache.get();
         if (value == null) {
            value = new TypedValue();
            cache.set(value);
         }

         context.getTheme().resolveAttribute(16842803, value, true);
         float disabledAlpha = value.getFloat();
         int color = getThemeColor(context, attr);
         // Multiplies the color's alpha by the theme factor and rounds: alpha 255 with factor 0.5
         // gives Math.round(127.5) = 128.
         return ColorHelper.withAlpha(color, Math.round(Color.alpha(color) * disabledAlpha));
      }
   }

   public static int getThemeColor(Context context, int attr) {
      int[] attrs = TEMP_ARRAY;
      attrs[0] = attr;
      StyledAttributes styled = StyledAttributes.obtain(context, null, attrs);

      int color;
      try {
         // Yields 0 when the attribute has no color value.
         color = styled.array.getColor(0, 0);
      } finally {
         styled.recycle();
      }

      return color;
   }

   public static ColorStateList getThemeColorStateList(Context context, int attr) {
      int[] attrs = TEMP_ARRAY;
      attrs[0] = attr;
      StyledAttributes styled = StyledAttributes.obtain(context, null, attrs);

      ColorStateList colors;
      try {
         colors = styled.getColorStateList(0);
      } finally {
         styled.recycle();
      }

      return colors;
   }
}
