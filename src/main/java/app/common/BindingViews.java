package app.common;

import android.view.View;

/**
 * Child-view lookup of the view bindings, id first: androidx.viewbinding.ViewBindings.findChildViewById
 * with its two arguments the other way round (null when no child of rootView has the id).
 */
public final class BindingViews {
    private BindingViews() {
    }

    /**
     * The result is null when no child has the id, so each caller must check before use.
     */
    public static <T extends View> T findById(int id, View rootView) {
        return androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    }
}
