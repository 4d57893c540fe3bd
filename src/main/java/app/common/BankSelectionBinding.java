/*
 * Binds the bank-selection dialog layout. inflate creates the view tree from the layout resource,
 * optionally attaches it to a parent, and hands it to bind. bind looks up the recycler view, the
 * close button and the search field by ID, and throws if any of them is absent. Only the root
 * LinearLayout is kept on the instance, and getRoot and getRootLayout both return it.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class BankSelectionBinding implements ViewBinding {

    public final LinearLayout rootView;

    private BankSelectionBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView banksRecyclerView, @NonNull ImageView closeButton, @NonNull EditText searchEditText) {
        this.rootView = rootView;
    }

    @NonNull
    public static BankSelectionBinding bind(@NonNull View rootView) {
        // i always holds the ID being looked up, so when a lookup returns null the exception below
        // names that view; e.g. with the recycler found but the close button missing, i is
        // R.id.close_button.
        int i = R.id.banks_recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.banks_recycler_view);
        if (recyclerView != null) {
            i = R.id.close_button;
            ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.close_button);
            if (imageView != null) {
                i = R.id.search_edit_text;
                EditText editText = ViewBindings.findChildViewById(rootView, R.id.search_edit_text);
                if (editText != null) {
                    // The root must itself be a LinearLayout, or this cast throws
                    // ClassCastException.
                    return new BankSelectionBinding((LinearLayout) rootView, recyclerView, imageView, editText);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static BankSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BankSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets the parent supply layout params without adding
        // the view; when attachToParent is true the parent, which must then be non-null, gets the
        // view added here before bind runs.
        View inflate = inflater.inflate(R.layout.dialog_bank_selection, parent, false);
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
