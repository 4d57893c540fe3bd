/*
 * Binds the result history item layout, whose root is a RelativeLayout with two required
 * TextViews, market and result. inflate always inflates without attaching, adds the root itself
 * when asked, and then calls bind. bind checks market before result. It either returns a binding
 * that holds only the root, or throws an error naming the first view that is absent.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class ResultHistoryItemBinding implements ViewBinding {
    public final RelativeLayout rootView;

    private ResultHistoryItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView market,
                                     @NonNull TextView result) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ResultHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ResultHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent gives the root its layout params; attaching is left to the addView below.
        // That call needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_result_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ResultHistoryItemBinding bind(@NonNull View rootView) {
        int id;
        // On a break, id still holds the ID of the lookup that failed. Example: if market is
        // present and result is absent, id is left as R.id.result.
        missingId:
        {
            id = R.id.market;
            TextView market = ViewBindings.findChildViewById(rootView, R.id.market);
            if (market == null) {
                break missingId;
            }

            id = R.id.result;
            TextView result = ViewBindings.findChildViewById(rootView, R.id.result);
            if (result == null) {
                break missingId;
            }

            return new ResultHistoryItemBinding((RelativeLayout) rootView, market, result);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
