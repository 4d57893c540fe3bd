/*
 * View binding for the activity_result_history layout. inflate builds the view tree, and bind
 * checks that the back button, date text, empty-state container, recycler view and toolbar all
 * exist before wrapping the root. Only the root RelativeLayout is kept, and bind throws naming the
 * first view it cannot find.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class ResultHistoryBinding implements ViewBinding {

    public final RelativeLayout rootView;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private ResultHistoryBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back, @NonNull TextView date,
            @NonNull LinearLayout emptyStateContainer, @NonNull RecyclerView recyclerview,
            @NonNull RelativeLayout toolbar) {
        this.rootView = rootView;
    }

    @NonNull
    public static ResultHistoryBinding bind(@NonNull View rootView) {
        // ID always holds the id of the view being looked up, so when a lookup returns null the
        // throw below reports that view.
        int ID = R.id.back;
        ImageView back = ViewBindings.findChildViewById(rootView, R.id.back);
        if (back != null) {
            ID = R.id.date;
            TextView date = ViewBindings.findChildViewById(rootView, R.id.date);
            if (date != null) {
                ID = R.id.empty_state_container;
                LinearLayout emptyStateContainer = ViewBindings.findChildViewById(rootView, R.id.empty_state_container);
                if (emptyStateContainer != null) {
                    ID = R.id.recyclerview;
                    RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, R.id.recyclerview);
                    if (recyclerview != null) {
                        ID = R.id.toolbar;
                        RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
                        if (toolbar != null) {
                            // The root must itself be a RelativeLayout, or this cast throws
                            // ClassCastException.
                            return new ResultHistoryBinding((RelativeLayout) rootView, back,
                                    date, emptyStateContainer, recyclerview, toolbar);
                        }
                    }
                }
            }
        }
        // Example: back and date are found but empty_state_container is absent, so ID still equals
        // R.id.empty_state_container and the message ends with that resource's full name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ID)));
    }

    @NonNull
    public static ResultHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ResultHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable final ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets the parent supply layout params without adding the view.
        // A true attachToParent then requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.activity_result_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
