/*
 * Binds the block screen layout. inflate builds the view tree and passes its root to bind. bind
 * looks up four required child views by id in a fixed order, then either wraps the root
 * LinearLayout or throws an exception naming the first view it could not find. Callers reach the
 * inflated views through rootView or getRoot.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class BlockScreenBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * Private, so an instance exists only after bind has found all four views.
     */
    private BlockScreenBinding(@NonNull LinearLayout rootView, @NonNull TextView blockMessageText,
            @NonNull CardView callHelpButton, @NonNull Button logoutButton,
            @NonNull CardView whatsappHelpButton) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BlockScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BlockScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false and adds the root by hand afterwards, so bind
        // gets the inflated root itself. When attachToParent is true, parent must be non-null or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_block_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BlockScreenBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id for the error below.
        int id;
        // Each step sets id before its lookup, so after a break id names the view that was
        // missing, and no later view is looked up.
        missingId: {
            id = R.id.block_message_text;
            TextView blockMessageText = ViewBindings.findChildViewById(rootView, R.id.block_message_text);
            if (blockMessageText == null) {
                break missingId;
            }

            id = R.id.call_help_button;
            CardView callHelpButton = ViewBindings.findChildViewById(rootView, R.id.call_help_button);
            if (callHelpButton == null) {
                break missingId;
            }

            id = R.id.logout_button;
            Button logoutButton = ViewBindings.findChildViewById(rootView, R.id.logout_button);
            if (logoutButton == null) {
                break missingId;
            }

            id = R.id.whatsapp_help_button;
            CardView whatsappHelpButton = ViewBindings.findChildViewById(rootView, R.id.whatsapp_help_button);
            if (whatsappHelpButton == null) {
                break missingId;
            }

            // The layout's root must be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new BlockScreenBinding((LinearLayout) rootView, blockMessageText,
                    callHelpButton, logoutButton, whatsappHelpButton);
        }
        // Only reached by a break. For example, if logout_button is absent, the first two lookups
        // succeed, id stays R.id.logout_button, and the message ends with that resource's full
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
