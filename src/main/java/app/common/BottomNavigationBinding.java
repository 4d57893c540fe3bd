/*
 * Checks a bottom navigation layout that is already inflated. bind confirms that all five item ids
 * exist under the given view and then wraps that view as the root. Nothing is inflated here, so
 * the caller must pass the included view itself, not its parent.
 */
package app.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

/**
 * View binding for the bottom_navigation layout that activity_home includes; only the root view is
 * kept, although every item of the bar is checked when binding.
 */
public final class BottomNavigationBinding implements ViewBinding {
    public final LinearLayout rootView;

    private BottomNavigationBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomNavigationBinding bind(@NonNull View rootView) {
        // Ids are checked in this order and the first missing one throws, with its resource name
        // in the message; the items that are found are not kept.
        for (int id : new int[] {R.id.nav_home, R.id.nav_my_bid, R.id.nav_passbook, R.id.nav_fund, R.id.nav_chart}) {
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                String missingId = rootView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Throws ClassCastException if the included layout's root is not a LinearLayout.
        return new BottomNavigationBinding((LinearLayout) rootView);
    }
}
