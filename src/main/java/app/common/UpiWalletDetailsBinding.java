/*
 * Provides a view binding for the UPI wallet details layout. inflate creates the tree and bind
 * looks up eleven required child views by id in a fixed order. bind throws a NullPointerException
 * naming the first view it cannot find. Only the root LinearLayout is stored, and getRoot returns
 * it.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class UpiWalletDetailsBinding implements ViewBinding {
  public final LinearLayout root;

  /**
   * All eleven views are passed in after bind has found each one. Only the root is kept in a
   * field.
   */
  private UpiWalletDetailsBinding(@NonNull LinearLayout root, @NonNull ImageView backButton,
      @NonNull Button editButton, @NonNull EditText gpayEditText,
      @NonNull EditText paytmEditText, @NonNull EditText phonepeEditText,
      @NonNull Button saveButton, @NonNull EditText upiEditText,
      @NonNull CardView upiWalletDetailsCard, @NonNull TextView upiWalletDetailsContent,
      @NonNull ScrollView upiWalletDetailsForm, @NonNull TextView upiWalletDetailsTitle) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static UpiWalletDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpiWalletDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters. addView below does the attaching,
    // and it throws NullPointerException if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.activity_upi_wallet_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing view raises its error with the root already attached
    // to the parent.
    return bind(root);
  }

  @NonNull
  public static UpiWalletDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of the labeled block with id set to that view. A full set of
    // lookups returns inside the block, so the code after the block runs only on a miss.
    missingId: {
      id = R.id.back_button;
      // ViewBindings.findChildViewById looks only among the descendants of rootView. If rootView
      // is not a ViewGroup, this first lookup fails and back_button is reported.
      ImageView backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.edit_button;
      Button editButton = ViewBindings.findChildViewById(rootView, R.id.edit_button);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.gpay_edit_text;
      // The three wallet EditTexts and the UPI EditText are all required, so bind fails if any of
      // them is missing.
      EditText gpayEditText = ViewBindings.findChildViewById(rootView, R.id.gpay_edit_text);
      if (gpayEditText == null) {
        break missingId;
      }

      id = R.id.paytm_edit_text;
      EditText paytmEditText = ViewBindings.findChildViewById(rootView, R.id.paytm_edit_text);
      if (paytmEditText == null) {
        break missingId;
      }

      id = R.id.phonepe_edit_text;
      EditText phonepeEditText = ViewBindings.findChildViewById(rootView, R.id.phonepe_edit_text);
      if (phonepeEditText == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, R.id.save_button);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.upi_edit_text;
      EditText upiEditText = ViewBindings.findChildViewById(rootView, R.id.upi_edit_text);
      if (upiEditText == null) {
        break missingId;
      }

      id = R.id.upi_wallet_details_card;
      // CardView comes from androidx. findChildViewById casts without checking the class, so a
      // view of another class here throws ClassCastException.
      CardView upiWalletDetailsCard = ViewBindings.findChildViewById(rootView, R.id.upi_wallet_details_card);
      if (upiWalletDetailsCard == null) {
        break missingId;
      }

      id = R.id.upi_wallet_details_content;
      TextView upiWalletDetailsContent = ViewBindings.findChildViewById(rootView, R.id.upi_wallet_details_content);
      if (upiWalletDetailsContent == null) {
        break missingId;
      }

      id = R.id.upi_wallet_details_form;
      // The form is a ScrollView nested under the LinearLayout root. It is a separate view, not
      // the root itself.
      ScrollView upiWalletDetailsForm = ViewBindings.findChildViewById(rootView, R.id.upi_wallet_details_form);
      if (upiWalletDetailsForm == null) {
        break missingId;
      }

      id = R.id.upi_wallet_details_title;
      TextView upiWalletDetailsTitle = ViewBindings.findChildViewById(rootView, R.id.upi_wallet_details_title);
      if (upiWalletDetailsTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException before any
      // binding is returned.
      return new UpiWalletDetailsBinding((LinearLayout) rootView, backButton, editButton,
          gpayEditText, paytmEditText, phonepeEditText, saveButton, upiEditText,
          upiWalletDetailsCard, upiWalletDetailsContent, upiWalletDetailsForm, upiWalletDetailsTitle);
    }
    // getResourceName gives the full package:type/entry name of the first missing id for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
