/*
 * Binds the item_panel_card layout: inflate and inflateInto inflate it, and bind checks that the
 * panel_icon, panel_icon_container and panel_title children exist, then wraps the root. Only the
 * root CardView is kept; the three child views are passed to the constructor but not stored. A
 * missing child ends in a NullPointerException that names the first id not found.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class ItemPanelCardBinding implements ViewBinding {
    public final CardView rootView;

    private ItemPanelCardBinding(@NonNull CardView rootView, @NonNull ImageView imageView, @NonNull FrameLayout frameLayout, @NonNull TextView textView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ItemPanelCardBinding bind(@NonNull View view) {
        // i always holds the id being looked up, so the message names the first missing view; if
        // panel_icon is found but panel_icon_container is not, it names panel_icon_container.
        int i = R.id.panel_icon;
        ImageView imageView = ViewBindings.findChildViewById(view, R.id.panel_icon);
        if (imageView != null) {
            i = R.id.panel_icon_container;
            FrameLayout frameLayout = ViewBindings.findChildViewById(view, R.id.panel_icon_container);
            if (frameLayout != null) {
                i = R.id.panel_title;
                TextView textView = ViewBindings.findChildViewById(view, R.id.panel_title);
                if (textView != null) {
                    // The bound view itself must be a CardView, or this cast throws
                    // ClassCastException.
                    return new ItemPanelCardBinding((CardView) view, imageView, frameLayout, textView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ItemPanelCardBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent and no attach, the inflated root gets no parent layout params.
        return inflateInto(layoutInflater, null, false);
    }

    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public CardView getRootView() {
        return rootView;
    }

    @NonNull
    public static ItemPanelCardBinding inflateInto(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated with attachToRoot false, so the parent only supplies layout params. With
        // attachToParent true, viewGroup must be non-null.
        View root = layoutInflater.inflate(R.layout.item_panel_card, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
