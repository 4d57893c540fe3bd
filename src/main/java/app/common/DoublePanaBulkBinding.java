/*
 * Binds the views of the activity_double_pana_bulk layout. Either inflate overload builds the view
 * tree and hands its root to bind, which looks up each required child by ID in a fixed order and
 * throws at the first one that is absent. The lookups sit inside a labeled block, so a failed
 * lookup jumps straight past the constructor call with the failing ID still held in id. Only the
 * root ConstraintLayout is stored, and getRoot and getRootView both return it.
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

public final class DoublePanaBulkBinding implements ViewBinding {
  /**
   * The only view this binding keeps; the child views are checked in bind but not stored.
   */
  public final ConstraintLayout rootView;

  /**
   * Private, so instances only come from bind, after every required child has been found.
   */
  private DoublePanaBulkBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bidCountText,
      @NonNull RecyclerView bidListRecycler, @NonNull Button digit0, @NonNull Button digit1,
      @NonNull Button digit2, @NonNull Button digit3, @NonNull Button digit4, @NonNull Button digit5,
      @NonNull Button digit6, @NonNull Button digit7, @NonNull Button digit8, @NonNull Button digit9,
      @NonNull LinearLayout footerBar, @NonNull Button gameTypeButton, @NonNull ImageView headerBack,
      @NonNull LinearLayout headerBar, @NonNull TextView headerMarketName,
      @NonNull TextView headerWallet, @NonNull EditText pointsInput, @NonNull Button submitButton,
      @NonNull TextView totalPointsText, @NonNull CardView walletAmountCard) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same stored root through the typed getter, so ViewBinding callers and typed
    // callers get one object.
    return getRootView();
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static DoublePanaBulkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so no parent layout params are generated for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoublePanaBulkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // the parent; the parent is still passed so its layout params apply.
    View root = inflater.inflate(R.layout.activity_double_pana_bulk, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child throws even though the root is already in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static DoublePanaBulkBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Every break leaves this block for the error path below; only finishing all lookups reaches
    // the return.
    missingId: {
      id = R.id.bid_count_text;
      // Searches the descendants of rootView for the ID; null means the inflated layout has no
      // such view.
      TextView bidCountText = ViewBindings.findChildViewById(rootView, id);
      if (bidCountText == null) {
        break missingId;
      }

      id = R.id.bid_list_recycler;
      RecyclerView bidListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bidListRecycler == null) {
        break missingId;
      }

      id = R.id.digit_0;
      Button digit0 = ViewBindings.findChildViewById(rootView, id);
      if (digit0 == null) {
        break missingId;
      }

      id = R.id.digit_1;
      Button digit1 = ViewBindings.findChildViewById(rootView, id);
      if (digit1 == null) {
        break missingId;
      }

      id = R.id.digit_2;
      Button digit2 = ViewBindings.findChildViewById(rootView, id);
      if (digit2 == null) {
        break missingId;
      }

      id = R.id.digit_3;
      Button digit3 = ViewBindings.findChildViewById(rootView, id);
      if (digit3 == null) {
        break missingId;
      }

      id = R.id.digit_4;
      Button digit4 = ViewBindings.findChildViewById(rootView, id);
      if (digit4 == null) {
        break missingId;
      }

      id = R.id.digit_5;
      Button digit5 = ViewBindings.findChildViewById(rootView, id);
      if (digit5 == null) {
        break missingId;
      }

      id = R.id.digit_6;
      Button digit6 = ViewBindings.findChildViewById(rootView, id);
      if (digit6 == null) {
        break missingId;
      }

      id = R.id.digit_7;
      Button digit7 = ViewBindings.findChildViewById(rootView, id);
      if (digit7 == null) {
        break missingId;
      }

      id = R.id.digit_8;
      Button digit8 = ViewBindings.findChildViewById(rootView, id);
      if (digit8 == null) {
        break missingId;
      }

      id = R.id.digit_9;
      Button digit9 = ViewBindings.findChildViewById(rootView, id);
      if (digit9 == null) {
        break missingId;
      }

      id = R.id.footer_bar;
      LinearLayout footerBar = ViewBindings.findChildViewById(rootView, id);
      if (footerBar == null) {
        break missingId;
      }

      id = R.id.game_type_button;
      Button gameTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (gameTypeButton == null) {
        break missingId;
      }

      id = R.id.header_back;
      ImageView headerBack = ViewBindings.findChildViewById(rootView, id);
      if (headerBack == null) {
        break missingId;
      }

      id = R.id.header_bar;
      LinearLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.header_market_name;
      TextView headerMarketName = ViewBindings.findChildViewById(rootView, id);
      if (headerMarketName == null) {
        break missingId;
      }

      id = R.id.header_wallet;
      TextView headerWallet = ViewBindings.findChildViewById(rootView, id);
      if (headerWallet == null) {
        break missingId;
      }

      id = R.id.points_input;
      EditText pointsInput = ViewBindings.findChildViewById(rootView, id);
      if (pointsInput == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.total_points_text;
      TextView totalPointsText = ViewBindings.findChildViewById(rootView, id);
      if (totalPointsText == null) {
        break missingId;
      }

      id = R.id.wallet_amount_card;
      CardView walletAmountCard = ViewBindings.findChildViewById(rootView, id);
      if (walletAmountCard == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other type throws
      // ClassCastException even when every child was found.
      return new DoublePanaBulkBinding((ConstraintLayout) rootView, bidCountText, bidListRecycler,
          digit0, digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8, digit9, footerBar,
          gameTypeButton, headerBack, headerBar, headerMarketName, headerWallet, pointsInput,
          submitButton, totalPointsText, walletAmountCard);
    }
    // Turns the numeric ID into its full resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Checking stops at the first absent view, so the message names only one ID even when several
    // are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
