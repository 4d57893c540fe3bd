/*
 * View binding for the dialog_bet_amount_alert layout. inflate builds the layout and hands its
 * root to bind, which checks that the alert_message, alert_title and btn_ok children are present
 * and then wraps the root.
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

public final class DialogBetAmountAlertBinding implements ViewBinding {
  public final CardView rootView;

  private DialogBetAmountAlertBinding(@NonNull CardView rootView, @NonNull TextView alertMessage,
      @NonNull TextView alertTitle, @NonNull TextView btnOk) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBetAmountAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBetAmountAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind sees a detached root. When attachToParent is true the
    // view is added afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_bet_amount_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBetAmountAlertBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.alert_message;
      TextView alertMessage = ViewBindings.findChildViewById(rootView, R.id.alert_message);
      if (alertMessage == null) {
        break missingId;
      }

      id = R.id.alert_title;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, R.id.alert_title);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, R.id.btn_ok);
      if (btnOk == null) {
        break missingId;
      }

      // The root itself must be a CardView; any other root type throws ClassCastException here
      // even when all three children are found.
      return new DialogBetAmountAlertBinding((CardView) rootView, alertMessage, alertTitle, btnOk);
    }
    // getResourceName turns the failing numeric id into its package:type/entry name, e.g. one
    // ending in id/btn_ok, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
