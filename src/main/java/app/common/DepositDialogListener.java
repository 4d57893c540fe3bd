/*
 * Forwards a dialog click to a static DepositActivity handler, along with the stored activity and
 * amount and the clicked dialog and button.
 */
package app.common;

import android.content.DialogInterface;

import com.valmetec.nintyfive.DepositActivity;

/**
 * Dispatches dialog clicks to the handlers of DepositActivity
 */
public final class DepositDialogListener implements DialogInterface.OnClickListener {
    public final DepositActivity activity;
    public final double amount;
    public final int which;

    public DepositDialogListener(DepositActivity activity, double amount, int which) {
        this.which = which;
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The parameter shadows the field, so this.which picks the handler: 0 goes to the direct
        // UPI handler, any other value to the method handler.
        switch (this.which) {
            case 0:
                DepositActivity.handleDirectUpiDialogSelection(activity, amount, dialog, which);
                break;
            default:
                DepositActivity.onDepositMethodSelected(activity, amount, dialog, which);
                break;
        }
    }
}
