/*
 * Static shortcut that looks up a drawable resource for a context through the shared
 * DrawableManager instance.
 */
package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableUtil {
    private DrawableUtil(){};

    public static Drawable getDrawable(final Context context, final int drawableResId) {
        return DrawableManager.getInstance().getDrawable(context, drawableResId);
    }
}
