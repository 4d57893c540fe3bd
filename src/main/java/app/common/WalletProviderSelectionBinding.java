/*
 * Binds the wallet-provider selection dialog layout. inflate creates the view tree, optionally
 * adds it to a parent, and then calls bind. bind checks that the wallet provider recycler exists
 * before wrapping the root. Only the root LinearLayout is kept, and getRoot and getRootLayout both
 * return it.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class WalletProviderSelectionBinding implements ViewBinding {

    public final LinearLayout rootView;

    private WalletProviderSelectionBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView walletProviderRecycler) {
        this.rootView = rootView;
    }

    @NonNull
    public static WalletProviderSelectionBinding bind(@NonNull View rootView) {
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.wallet_provider_recycler);
        if (recyclerView != null) {
            // The root view must be a LinearLayout, or this cast throws ClassCastException.
            return new WalletProviderSelectionBinding((LinearLayout) rootView, recyclerView);
        }
        // Reached only when the recycler is absent; the message carries that view's resource name.
        String resourceName = rootView.getResources().getResourceName(R.id.wallet_provider_recycler);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static WalletProviderSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletProviderSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added by hand only when attachToParent is true,
        // which needs a non-null parent.
        View inflate = inflater.inflate(R.layout.dialog_wallet_provider_selection, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return this.rootView;
    }
}
