package app.common;

import android.view.View;
import android.view.ViewParent;

import androidx.navigation.NavController;

import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;

/**
 * The two steps of the NavController search of androidx.navigation.Navigation: kind 16 = a view's
 * parent (null when it is not a View), kind 17 = the NavController set on a view by its NavHost
 * (null when there is none).
 */
public final class ViewTreeFinder implements Function1 {
    private final int kind;

    public ViewTreeFinder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object obj) {
        View view = (View) obj;
        // Any kind other than 16 does the NavController lookup.
        if (kind == 16) {
            ViewParent parent = view.getParent();
            return parent instanceof View ? parent : null;
        }
        Object tag = view.getTag(androidx.navigation.R.id.nav_controller_view_tag);
        if (tag instanceof WeakReference) {
            // The controller may be stored behind a WeakReference; a cleared one yields null,
            // which is not a NavController, so null is returned.
            tag = ((WeakReference) tag).get();
        }
        return tag instanceof NavController ? new NavigationController((NavController) tag) : null;
    }
}
