/*
 * View binding for the activity_triple_pana layout. inflate builds the view tree, and bind looks
 * up fourteen child views, from the add-bid button through the wallet card, with each lookup
 * nested inside the previous one's success branch. Only the root ConstraintLayout is stored. If
 * any child is absent, bind throws a NullPointerException naming the first absent one in lookup
 * order.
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

public final class TriplePanaBinding implements ViewBinding {

    /**
     * The root passed to bind and returned by getRoot. The child views that bind finds are not
     * kept in fields.
     */
    public final ConstraintLayout rootView;

    /**
     * Private, so instances come only from bind, after every one of the fourteen lookups has
     * succeeded.
     */
    private TriplePanaBinding(@NonNull ConstraintLayout rootView, @NonNull Button addBidButton,
            @NonNull TextView bidCountText, @NonNull RecyclerView bidListRecycler, @NonNull EditText digitInput,
            @NonNull LinearLayout footerBar, @NonNull Button gameTypeButton, @NonNull ImageView headerBack,
            @NonNull LinearLayout headerBar, @NonNull TextView headerMarketName, @NonNull TextView headerWallet,
            @NonNull EditText pointsInput, @NonNull Button submitButton, @NonNull TextView totalPointsText,
            @NonNull CardView walletAmountCard) {
        this.rootView = rootView;
    }

    @NonNull
    public static TriplePanaBinding bind(@NonNull View rootView) {
        // ID is set before each lookup to the id being sought, so at the throw it names whichever
        // lookup failed. Views later in the order are never searched.
        int ID = R.id.add_bid_button;
        // findChildViewById searches the root's descendants and returns null when no view has the
        // id, which drives each nested check. A view with this id but another class fails the cast
        // to Button.
        Button addBidButton = ViewBindings.findChildViewById(rootView, R.id.add_bid_button);
        if (addBidButton != null) {
            ID = R.id.bid_count_text;
            TextView bidCountText = ViewBindings.findChildViewById(rootView, R.id.bid_count_text);
            if (bidCountText != null) {
                ID = R.id.bid_list_recycler;
                RecyclerView bidListRecycler = ViewBindings.findChildViewById(rootView, R.id.bid_list_recycler);
                if (bidListRecycler != null) {
                    ID = R.id.digit_input;
                    EditText digitInput = ViewBindings.findChildViewById(rootView, R.id.digit_input);
                    if (digitInput != null) {
                        ID = R.id.footer_bar;
                        LinearLayout footerBar = ViewBindings.findChildViewById(rootView, R.id.footer_bar);
                        if (footerBar != null) {
                            ID = R.id.game_type_button;
                            Button gameTypeButton = ViewBindings.findChildViewById(rootView, R.id.game_type_button);
                            if (gameTypeButton != null) {
                                ID = R.id.header_back;
                                ImageView headerBack = ViewBindings.findChildViewById(rootView, R.id.header_back);
                                if (headerBack != null) {
                                    ID = R.id.header_bar;
                                    LinearLayout headerBar = ViewBindings.findChildViewById(rootView, R.id.header_bar);
                                    if (headerBar != null) {
                                        ID = R.id.header_market_name;
                                        TextView headerMarketName = ViewBindings.findChildViewById(rootView, R.id.header_market_name);
                                        if (headerMarketName != null) {
                                            ID = R.id.header_wallet;
                                            TextView headerWallet = ViewBindings.findChildViewById(rootView, R.id.header_wallet);
                                            // Reaching this branch means the first ten lookups,
                                            // the header views included, all succeeded.
                                            if (headerWallet != null) {
                                                ID = R.id.points_input;
                                                EditText pointsInput = ViewBindings.findChildViewById(rootView, R.id.points_input);
                                                if (pointsInput != null) {
                                                    ID = R.id.submit_button;
                                                    Button submitButton = ViewBindings.findChildViewById(rootView, R.id.submit_button);
                                                    if (submitButton != null) {
                                                        ID = R.id.total_points_text;
                                                        TextView totalPointsText = ViewBindings.findChildViewById(rootView, R.id.total_points_text);
                                                        if (totalPointsText != null) {
                                                            ID = R.id.wallet_amount_card;
                                                            CardView walletAmountCard = ViewBindings.findChildViewById(rootView, R.id.wallet_amount_card);
                                                            if (walletAmountCard != null) {
                                                                // The root must itself be a ConstraintLayout, or
                                                                // this cast throws ClassCastException even though
                                                                // every child was found.
                                                                return new TriplePanaBinding((ConstraintLayout) rootView, addBidButton,
                                                                        bidCountText, bidListRecycler, digitInput, footerBar,
                                                                        gameTypeButton, headerBack, headerBar, headerMarketName,
                                                                        headerWallet, pointsInput, submitButton, totalPointsText,
                                                                        walletAmountCard);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: every view through points_input exists but submit_button does not. ID was last
        // set to R.id.submit_button, so the message is the prefix followed by that id's full
        // resource name in package:type/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ID)));
    }

    @NonNull
    public static TriplePanaBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the layout's root gets no parent-derived layout params and
        // is not attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TriplePanaBinding inflate(@NonNull LayoutInflater inflater, @Nullable final ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching lets the parent supply layout params.
        // Attachment happens only through addView when the flag is set.
        View root = inflater.inflate(R.layout.activity_triple_pana, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing child view throws only once the root is
        // already inside the parent.
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
