package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Drawable loading of appcompat (its ResourceManagerInternal singleton, reached through
 * AppCompatResources): also inflates vector and animated-vector drawables before API 24.
 */
final class DrawableManager {
    /**
     * Created eagerly and stateless, so one instance serves every caller and thread.
     */
    private static final DrawableManager INSTANCE = new DrawableManager();

    private DrawableManager() {
    }

    public static DrawableManager getInstance() {
        return INSTANCE;
    }

    public Drawable getDrawable(Context context, int resId) {
        // Resolves against the context's theme, so pass a themed activity context when the
        // drawable uses theme attributes.
        return AppCompatResources.getDrawable(context, resId);
    }
}
