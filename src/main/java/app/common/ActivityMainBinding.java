/*
 * Binds the main activity's layout: inflate builds the view tree, finds the bottom navigation bar
 * inside it and wraps both in a holder whose fields never change, with getRoot returning the root
 * LinearLayout.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmetec.nintyfive.R;

/**
 * View binding for activity_main: the root and its bottom navigation bar (R.id.nav_view).
 */
public final class ActivityMainBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final BottomNavigationView navigationBarView;

    private ActivityMainBinding(@NonNull LinearLayout rootView,
            @NonNull BottomNavigationView navigationBarView) {
        this.rootView = rootView;
        this.navigationBarView = navigationBarView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so the caller attaches getRoot() itself, for example through
        // setContentView.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        BottomNavigationView navigationBarView = ViewBindings.findChildViewById(root, R.id.nav_view);
        // A layout without nav_view fails here at once, with the missing id's resource name,
        // instead of leaving a null field.
        if (navigationBarView == null) {
            String missingId = root.getResources().getResourceName(R.id.nav_view);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new ActivityMainBinding((LinearLayout) root, navigationBarView);
    }
}
