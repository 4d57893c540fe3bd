/*
 * Binds the half sangam screen layout. inflate builds the view tree and passes its root to bind.
 * bind looks up fourteen required child views by id, in alphabetical order of their ids, and
 * either wraps the ConstraintLayout root or throws an exception naming the first missing view.
 * Callers reach the inflated views through rootView or getRoot.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class HalfSangamBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot.
     */
    public final ConstraintLayout rootView;

    /**
     * Private, so an instance exists only after bind has found all fourteen views.
     */
    private HalfSangamBinding(@NonNull ConstraintLayout rootView, @NonNull Button addBidButton,
            @NonNull TextView bidCountText, @NonNull RecyclerView bidListRecycler,
            @NonNull EditText closePanaInput, @NonNull LinearLayout footerBar,
            @NonNull ImageView headerBack, @NonNull LinearLayout headerBar,
            @NonNull TextView headerMarketName, @NonNull TextView headerWallet,
            @NonNull EditText openDigitInput, @NonNull EditText pointsInput,
            @NonNull Button submitButton, @NonNull TextView totalPointsText,
            @NonNull CardView walletAmountCard) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HalfSangamBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the returned root is detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HalfSangamBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and adds the root by hand afterwards, so bind always
        // gets the inflated root itself. When attachToParent is true, a null parent makes addView
        // throw NullPointerException.
        View root = inflater.inflate(R.layout.activity_half_sangam_open, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HalfSangamBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id for the error below.
        int id;
        // Each step sets id before its lookup, and the first lookup that returns null breaks out,
        // so id then names that view and the lookups after it are skipped.
        missingId: {
            id = R.id.add_bid_button;
            // findChildViewById is generic, so the type is checked at this assignment: a view of
            // another class under this id throws ClassCastException instead of breaking out.
            Button addBidButton = ViewBindings.findChildViewById(rootView, R.id.add_bid_button);
            if (addBidButton == null) {
                break missingId;
            }

            id = R.id.bid_count_text;
            TextView bidCountText = ViewBindings.findChildViewById(rootView, R.id.bid_count_text);
            if (bidCountText == null) {
                break missingId;
            }

            id = R.id.bid_list_recycler;
            // The bid list must be a RecyclerView; a plain list view under this id would fail the
            // assignment.
            RecyclerView bidListRecycler = ViewBindings.findChildViewById(rootView, R.id.bid_list_recycler);
            if (bidListRecycler == null) {
                break missingId;
            }

            id = R.id.close_pana_input;
            // For example, if close_pana_input is absent, the three lookups before it succeed, the
            // break leaves id at R.id.close_pana_input, and the error names that view.
            EditText closePanaInput = ViewBindings.findChildViewById(rootView, R.id.close_pana_input);
            if (closePanaInput == null) {
                break missingId;
            }

            id = R.id.footer_bar;
            LinearLayout footerBar = ViewBindings.findChildViewById(rootView, R.id.footer_bar);
            if (footerBar == null) {
                break missingId;
            }

            id = R.id.header_back;
            // header_back and header_bar are separate ids and are checked separately, so either
            // one can be reported as missing on its own.
            ImageView headerBack = ViewBindings.findChildViewById(rootView, R.id.header_back);
            if (headerBack == null) {
                break missingId;
            }

            id = R.id.header_bar;
            LinearLayout headerBar = ViewBindings.findChildViewById(rootView, R.id.header_bar);
            if (headerBar == null) {
                break missingId;
            }

            id = R.id.header_market_name;
            TextView headerMarketName = ViewBindings.findChildViewById(rootView, R.id.header_market_name);
            if (headerMarketName == null) {
                break missingId;
            }

            id = R.id.header_wallet;
            TextView headerWallet = ViewBindings.findChildViewById(rootView, R.id.header_wallet);
            if (headerWallet == null) {
                break missingId;
            }

            id = R.id.open_digit_input;
            // If both open_digit_input and points_input are absent, only open_digit_input is
            // reported, because it comes first in the check order.
            EditText openDigitInput = ViewBindings.findChildViewById(rootView, R.id.open_digit_input);
            if (openDigitInput == null) {
                break missingId;
            }

            id = R.id.points_input;
            EditText pointsInput = ViewBindings.findChildViewById(rootView, R.id.points_input);
            if (pointsInput == null) {
                break missingId;
            }

            id = R.id.submit_button;
            Button submitButton = ViewBindings.findChildViewById(rootView, R.id.submit_button);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.total_points_text;
            TextView totalPointsText = ViewBindings.findChildViewById(rootView, R.id.total_points_text);
            if (totalPointsText == null) {
                break missingId;
            }

            id = R.id.wallet_amount_card;
            // This is the last check, so reaching the return below means all fourteen views were
            // found.
            CardView walletAmountCard = ViewBindings.findChildViewById(rootView, R.id.wallet_amount_card);
            if (walletAmountCard == null) {
                break missingId;
            }

            // The layout's root must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            return new HalfSangamBinding((ConstraintLayout) rootView, addBidButton, bidCountText,
                    bidListRecycler, closePanaInput, footerBar, headerBack, headerBar,
                    headerMarketName, headerWallet, openDigitInput, pointsInput, submitButton,
                    totalPointsText, walletAmountCard);
        }
        // Reached only by a break; the resource name of the missing id is added to the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
