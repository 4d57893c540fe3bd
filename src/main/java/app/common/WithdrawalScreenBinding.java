/*
 * Binds the withdrawal screen layout, whose root is a ScrollView, after checking that its nine
 * required child views exist; these are of several widget types. inflate creates the layout
 * without attaching it, adds it to the parent only when asked, and passes it to bind. bind tests
 * each child in turn. At the first one that is absent it throws a NullPointerException carrying
 * that view's resource name; otherwise it returns a binding that stores only the ScrollView.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valmetec.nintyfive.R;

public final class WithdrawalScreenBinding implements ViewBinding {
  public final ScrollView rootView;

  /**
   * Each parameter's type must match the widget type looked up in bind. All of them are required,
   * but only rootView is kept.
   */
  private WithdrawalScreenBinding(@NonNull ScrollView rootView, @NonNull ImageView backButton,
      @NonNull TextView monthlyWithdrawals, @NonNull TextView pendingAmount,
      @NonNull LinearLayout quickAmountsContainer, @NonNull TextView viewAllWithdrawals,
      @NonNull Button withdrawButton, @NonNull TextView withdrawableBalance,
      @NonNull EditText withdrawalAmountInput, @NonNull RecyclerView withdrawalHistoryRecycler) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WithdrawalScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WithdrawalScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the root's layout params while attachToRoot stays false, so the view is
    // added to parent at most once, by the branch below.
    View root = inflater.inflate(R.layout.withdrawal_screen, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WithdrawalScreenBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so the code after the labeled block knows which lookup
    // failed.
    int id;
    missingId: {
      id = R.id.back_button;
      // findChildViewById returns null when the ID is absent, which ends the block early. A view
      // of the wrong widget type fails instead with ClassCastException at the assignment.
      ImageView backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.monthly_withdrawals;
      TextView monthlyWithdrawals = ViewBindings.findChildViewById(rootView, R.id.monthly_withdrawals);
      if (monthlyWithdrawals == null) {
        break missingId;
      }

      id = R.id.pending_amount;
      TextView pendingAmount = ViewBindings.findChildViewById(rootView, R.id.pending_amount);
      if (pendingAmount == null) {
        break missingId;
      }

      id = R.id.quick_amounts_container;
      LinearLayout quickAmountsContainer = ViewBindings.findChildViewById(rootView, R.id.quick_amounts_container);
      if (quickAmountsContainer == null) {
        break missingId;
      }

      id = R.id.view_all_withdrawals;
      TextView viewAllWithdrawals = ViewBindings.findChildViewById(rootView, R.id.view_all_withdrawals);
      if (viewAllWithdrawals == null) {
        break missingId;
      }

      id = R.id.withdraw_button;
      Button withdrawButton = ViewBindings.findChildViewById(rootView, R.id.withdraw_button);
      if (withdrawButton == null) {
        break missingId;
      }

      id = R.id.withdrawable_balance;
      TextView withdrawableBalance = ViewBindings.findChildViewById(rootView, R.id.withdrawable_balance);
      if (withdrawableBalance == null) {
        break missingId;
      }

      id = R.id.withdrawal_amount_input;
      EditText withdrawalAmountInput = ViewBindings.findChildViewById(rootView, R.id.withdrawal_amount_input);
      if (withdrawalAmountInput == null) {
        break missingId;
      }

      id = R.id.withdrawal_history_recycler;
      RecyclerView withdrawalHistoryRecycler = ViewBindings.findChildViewById(rootView, R.id.withdrawal_history_recycler);
      if (withdrawalHistoryRecycler == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast requires the layout root to be a
      // ScrollView.
      return new WithdrawalScreenBinding((ScrollView) rootView, backButton, monthlyWithdrawals,
          pendingAmount, quickAmountsContainer, viewAllWithdrawals, withdrawButton,
          withdrawableBalance, withdrawalAmountInput, withdrawalHistoryRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: in a layout without withdraw_button, the first five checks pass, id is left at
    // R.id.withdraw_button, and the error carries that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
