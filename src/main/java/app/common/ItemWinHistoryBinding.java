/*
 * Binds the item_win_history layout, whose root is a CardView, to a typed binding object. Both
 * inflate overloads inflate the layout unattached, optionally add it to the given parent, and pass
 * the root to bind. bind looks up thirteen required child views by ID in a fixed order and throws,
 * naming the first one that is absent. Only the root is stored on the binding; the other views are
 * checked and then discarded.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class ItemWinHistoryBinding implements ViewBinding {
    public final CardView rootView;

    /**
     * The thirteen child parameters mirror bind's lookups, but this constructor keeps only the
     * root.
     */
    private ItemWinHistoryBinding(@NonNull CardView rootView, @NonNull ImageView expandArrow, @NonNull LinearLayout expandedDetails, @NonNull TextView winAmountDetailed, @NonNull TextView winBidAmountDetailed, @NonNull TextView winBidNumber, @NonNull TextView winDateTime, @NonNull TextView winGameType, @NonNull ImageView winIcon, @NonNull TextView winMarket, @NonNull TextView winPlayedFor, @NonNull TextView winType, @NonNull TextView winWinRatio, @NonNull TextView winWinningAmount) {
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
    public static ItemWinHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent is valid here only because attachToParent is false, so addView is never
        // reached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWinHistoryBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false and attaches manually, so the inflated root, not the
        // parent, reaches bind.
        View root = inflater.inflate(R.layout.item_win_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWinHistoryBinding bind(@NonNull View rootView) {
        int id;
        // Each step writes its ID before the lookup, so a break out of this labelled block leaves
        // id naming exactly the view that was missing. Lookups stop at the first absence, so later
        // missing views are not reported.
        missingId: {
            id = R.id.expand_arrow;
            ImageView expandArrow = ViewBindings.findChildViewById(rootView, id);
            if (expandArrow == null) {
                break missingId;
            }
            id = R.id.expanded_details;
            // The result type comes from the variable through the generic lookup, so a view of
            // another class under this ID fails with a ClassCastException, not the missing-view
            // error.
            LinearLayout expandedDetails = ViewBindings.findChildViewById(rootView, id);
            if (expandedDetails == null) {
                break missingId;
            }
            id = R.id.win_amount_detailed;
            TextView winAmountDetailed = ViewBindings.findChildViewById(rootView, id);
            if (winAmountDetailed == null) {
                break missingId;
            }
            id = R.id.win_bid_amount_detailed;
            TextView winBidAmountDetailed = ViewBindings.findChildViewById(rootView, id);
            if (winBidAmountDetailed == null) {
                break missingId;
            }
            id = R.id.win_bid_number;
            TextView winBidNumber = ViewBindings.findChildViewById(rootView, id);
            if (winBidNumber == null) {
                break missingId;
            }
            id = R.id.win_date_time;
            TextView winDateTime = ViewBindings.findChildViewById(rootView, id);
            if (winDateTime == null) {
                break missingId;
            }
            id = R.id.win_game_type;
            TextView winGameType = ViewBindings.findChildViewById(rootView, id);
            if (winGameType == null) {
                break missingId;
            }
            id = R.id.win_icon;
            ImageView winIcon = ViewBindings.findChildViewById(rootView, id);
            if (winIcon == null) {
                break missingId;
            }
            id = R.id.win_market;
            TextView winMarket = ViewBindings.findChildViewById(rootView, id);
            if (winMarket == null) {
                break missingId;
            }
            id = R.id.win_played_for;
            TextView winPlayedFor = ViewBindings.findChildViewById(rootView, id);
            if (winPlayedFor == null) {
                break missingId;
            }
            id = R.id.win_type;
            TextView winType = ViewBindings.findChildViewById(rootView, id);
            if (winType == null) {
                break missingId;
            }
            id = R.id.win_win_ratio;
            TextView winWinRatio = ViewBindings.findChildViewById(rootView, id);
            if (winWinRatio == null) {
                break missingId;
            }
            id = R.id.win_winning_amount;
            TextView winWinningAmount = ViewBindings.findChildViewById(rootView, id);
            if (winWinningAmount == null) {
                break missingId;
            }
            // The root is cast to CardView, so a layout with a different root type fails here with
            // ClassCastException.
            return new ItemWinHistoryBinding((CardView) rootView, expandArrow, expandedDetails, winAmountDetailed, winBidAmountDetailed, winBidNumber, winDateTime, winGameType, winIcon, winMarket, winPlayedFor, winType, winWinRatio, winWinningAmount);
        }
        // The message gives the resource's full name rather than the integer ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
