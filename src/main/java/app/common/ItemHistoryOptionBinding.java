/*
 * Binds the item_history_option layout, whose root is a CardView, to a typed binding object.
 * inflate inflates the layout without attaching it, optionally adds it to the given parent, and
 * passes the root to bind. bind looks up four required child views by ID in a fixed order and
 * throws on the first one missing. Only the root is stored; the child views are checked for
 * presence but not kept.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class ItemHistoryOptionBinding implements ViewBinding {
    public final CardView rootView;

    /**
     * The child view parameters let bind pass what it found, but this constructor keeps only the
     * root.
     */
    private ItemHistoryOptionBinding(@NonNull CardView rootView, @NonNull ImageView historyOptionArrow, @NonNull TextView historyOptionDescription, @NonNull ImageView historyOptionIcon, @NonNull TextView historyOptionTitle) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public CardView getRootView() {
        return rootView;
    }

    @NonNull
    public static ItemHistoryOptionBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent is valid here only because attachToParent is false, so addView is never
        // reached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHistoryOptionBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false and adds the view manually, so bind receives the inflated
        // root itself and not the parent.
        View root = inflater.inflate(R.layout.item_history_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHistoryOptionBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its ID before searching, so breaking out of the labelled block leaves
        // id naming the missing view.
        missingId: {
            id = R.id.history_option_arrow;
            ImageView historyOptionArrow = ViewBindings.findChildViewById(rootView, id);
            if (historyOptionArrow == null) {
                break missingId;
            }
            id = R.id.history_option_description;
            TextView historyOptionDescription = ViewBindings.findChildViewById(rootView, id);
            if (historyOptionDescription == null) {
                break missingId;
            }
            id = R.id.history_option_icon;
            ImageView historyOptionIcon = ViewBindings.findChildViewById(rootView, id);
            if (historyOptionIcon == null) {
                break missingId;
            }
            id = R.id.history_option_title;
            TextView historyOptionTitle = ViewBindings.findChildViewById(rootView, id);
            if (historyOptionTitle == null) {
                break missingId;
            }
            // The root is cast to CardView, so a layout with another root type fails here with
            // ClassCastException.
            return new ItemHistoryOptionBinding((CardView) rootView, historyOptionArrow, historyOptionDescription, historyOptionIcon, historyOptionTitle);
        }
        // The message gives the resource's full name instead of the raw integer ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
