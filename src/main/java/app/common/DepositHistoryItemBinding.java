/*
 * View binding for the deposit history item layout. inflate builds the layout and passes it to
 * bind. bind looks up six required child views in a fixed order and stops at the first one that is
 * absent, turning its ID into a resource name for the error. On success it returns a binding that
 * wraps the root CardView; the child views are passed to the constructor but not stored.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class DepositHistoryItemBinding implements ViewBinding {
  public final CardView rootView;

  private DepositHistoryItemBinding(@NonNull CardView rootView, @NonNull TextView depositAmount,
      @NonNull TextView depositDatetime, @NonNull TextView depositMethod,
      @NonNull TextView depositStatus, @NonNull TextView depositTransactionId,
      @NonNull View statusIndicator) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DepositHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DepositHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root its layout params while attachToRoot stays false, so the view
    // is attached at most once, by the addView below.
    View root = inflater.inflate(R.layout.item_deposit_history, parent, false);
    // If attachToParent is true and parent is null, this line throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DepositHistoryItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.deposit_amount;
      TextView depositAmount = ViewBindings.findChildViewById(rootView, R.id.deposit_amount);
      if (depositAmount == null) {
        break missingId;
      }

      id = R.id.deposit_datetime;
      TextView depositDatetime = ViewBindings.findChildViewById(rootView, R.id.deposit_datetime);
      if (depositDatetime == null) {
        break missingId;
      }

      id = R.id.deposit_method;
      TextView depositMethod = ViewBindings.findChildViewById(rootView, R.id.deposit_method);
      if (depositMethod == null) {
        break missingId;
      }

      id = R.id.deposit_status;
      TextView depositStatus = ViewBindings.findChildViewById(rootView, R.id.deposit_status);
      if (depositStatus == null) {
        break missingId;
      }

      id = R.id.deposit_transaction_id;
      TextView depositTransactionId = ViewBindings.findChildViewById(rootView, R.id.deposit_transaction_id);
      if (depositTransactionId == null) {
        break missingId;
      }

      id = R.id.status_indicator;
      View statusIndicator = ViewBindings.findChildViewById(rootView, R.id.status_indicator);
      if (statusIndicator == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView; any other root type throws
      // ClassCastException.
      return new DepositHistoryItemBinding((CardView) rootView, depositAmount, depositDatetime,
          depositMethod, depositStatus, depositTransactionId, statusIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if deposit_status is absent, the three earlier lookups pass, id holds
    // R.id.deposit_status, and the message ends with its full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
