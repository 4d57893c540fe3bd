/*
 * View binding for the dialog_withdrawal_confirmation layout. inflate builds the layout and passes
 * its root to bind, which looks up twenty-one required child views by id and returns a binding
 * around the root only when all are found. The lookups run in alphabetical order of id name, and
 * id always holds the id of the lookup in progress. So the first missing view is the one named in
 * the exception: if both gpay_row and upi_id are missing, the message names gpay_row.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class DialogWithdrawalConfirmationBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; it must be a LinearLayout, because bind casts it to
   * one.
   */
  public final LinearLayout rootView;

  private DialogWithdrawalConfirmationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountNumber, @NonNull LinearLayout accountNumberRow,
      @NonNull TextView additionalInfo, @NonNull LinearLayout additionalInfoContainer,
      @NonNull TextView balanceAfterWithdrawal, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull TextView currentWalletBalance,
      @NonNull TextView dialogHeader, @NonNull TextView gpayNumber, @NonNull LinearLayout gpayRow,
      @NonNull TextView paytmNumber, @NonNull LinearLayout paytmRow,
      @NonNull TextView phonepeNumber, @NonNull LinearLayout phonepeRow,
      @NonNull LinearLayout qrPreviewRow, @NonNull TextView upiId,
      @NonNull LinearLayout upiIdRow, @NonNull TextView withdrawalAmount,
      @NonNull ScrollView withdrawalConfirmScroll, @NonNull ImageView withdrawalQrImage) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWithdrawalConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with attachToParent false means the returned root is detached and
    // belongs to no view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWithdrawalConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view itself when asked; a true attachToParent
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_withdrawal_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWithdrawalConfirmationBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Each step records the id first and then looks it up, so a break leaves id naming exactly
      // the view that was not found.
      id = R.id.account_number;
      TextView accountNumber = ViewBindings.findChildViewById(rootView, R.id.account_number);
      if (accountNumber == null) {
        break missingId;
      }

      id = R.id.account_number_row;
      // The account number text view and its row container are both required, so removing either
      // from the layout makes bind throw.
      LinearLayout accountNumberRow = ViewBindings.findChildViewById(rootView, R.id.account_number_row);
      if (accountNumberRow == null) {
        break missingId;
      }

      id = R.id.additional_info;
      TextView additionalInfo = ViewBindings.findChildViewById(rootView, R.id.additional_info);
      if (additionalInfo == null) {
        break missingId;
      }

      id = R.id.additional_info_container;
      LinearLayout additionalInfoContainer = ViewBindings.findChildViewById(rootView, R.id.additional_info_container);
      if (additionalInfoContainer == null) {
        break missingId;
      }

      id = R.id.balance_after_withdrawal;
      TextView balanceAfterWithdrawal = ViewBindings.findChildViewById(rootView, R.id.balance_after_withdrawal);
      if (balanceAfterWithdrawal == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      // The two buttons are typed as Button; a view with this id of an unrelated class fails the
      // assignment with ClassCastException.
      Button cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancel_button);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, R.id.confirm_button);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.current_wallet_balance;
      // current_wallet_balance, balance_after_withdrawal and withdrawal_amount are plain
      // TextViews; bind checks only that they exist, not their contents.
      TextView currentWalletBalance = ViewBindings.findChildViewById(rootView, R.id.current_wallet_balance);
      if (currentWalletBalance == null) {
        break missingId;
      }

      id = R.id.dialog_header;
      TextView dialogHeader = ViewBindings.findChildViewById(rootView, R.id.dialog_header);
      if (dialogHeader == null) {
        break missingId;
      }

      id = R.id.gpay_number;
      // The gpay, paytm and phonepe entries each follow the same pair pattern: a number text view,
      // then its row container.
      TextView gpayNumber = ViewBindings.findChildViewById(rootView, R.id.gpay_number);
      if (gpayNumber == null) {
        break missingId;
      }

      id = R.id.gpay_row;
      LinearLayout gpayRow = ViewBindings.findChildViewById(rootView, R.id.gpay_row);
      if (gpayRow == null) {
        break missingId;
      }

      id = R.id.paytm_number;
      TextView paytmNumber = ViewBindings.findChildViewById(rootView, R.id.paytm_number);
      if (paytmNumber == null) {
        break missingId;
      }

      id = R.id.paytm_row;
      LinearLayout paytmRow = ViewBindings.findChildViewById(rootView, R.id.paytm_row);
      if (paytmRow == null) {
        break missingId;
      }

      id = R.id.phonepe_number;
      TextView phonepeNumber = ViewBindings.findChildViewById(rootView, R.id.phonepe_number);
      if (phonepeNumber == null) {
        break missingId;
      }

      id = R.id.phonepe_row;
      LinearLayout phonepeRow = ViewBindings.findChildViewById(rootView, R.id.phonepe_row);
      if (phonepeRow == null) {
        break missingId;
      }

      id = R.id.qr_preview_row;
      LinearLayout qrPreviewRow = ViewBindings.findChildViewById(rootView, R.id.qr_preview_row);
      if (qrPreviewRow == null) {
        break missingId;
      }

      id = R.id.upi_id;
      // upi_id and upi_id_row form another such pair and are checked just after qr_preview_row.
      TextView upiId = ViewBindings.findChildViewById(rootView, R.id.upi_id);
      if (upiId == null) {
        break missingId;
      }

      id = R.id.upi_id_row;
      LinearLayout upiIdRow = ViewBindings.findChildViewById(rootView, R.id.upi_id_row);
      if (upiIdRow == null) {
        break missingId;
      }

      id = R.id.withdrawal_amount;
      TextView withdrawalAmount = ViewBindings.findChildViewById(rootView, R.id.withdrawal_amount);
      if (withdrawalAmount == null) {
        break missingId;
      }

      id = R.id.withdrawal_confirm_scroll;
      // withdrawal_confirm_scroll must be a ScrollView inside the root, and withdrawal_qr_image
      // must be an ImageView.
      ScrollView withdrawalConfirmScroll = ViewBindings.findChildViewById(rootView, R.id.withdrawal_confirm_scroll);
      if (withdrawalConfirmScroll == null) {
        break missingId;
      }

      id = R.id.withdrawal_qr_image;
      ImageView withdrawalQrImage = ViewBindings.findChildViewById(rootView, R.id.withdrawal_qr_image);
      if (withdrawalQrImage == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; the cast requires the root to be a
      // LinearLayout, otherwise it throws ClassCastException.
      return new DialogWithdrawalConfirmationBinding((LinearLayout) rootView, accountNumber,
          accountNumberRow, additionalInfo, additionalInfoContainer, balanceAfterWithdrawal,
          cancelButton, confirmButton, currentWalletBalance, dialogHeader, gpayNumber, gpayRow,
          paytmNumber, paytmRow, phonepeNumber, phonepeRow, qrPreviewRow, upiId, upiIdRow,
          withdrawalAmount, withdrawalConfirmScroll, withdrawalQrImage);
    }
    // getResourceName gives the package:type/entry form, so the message names the view as declared
    // in the layout, e.g. ending in id/upi_id_row.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
