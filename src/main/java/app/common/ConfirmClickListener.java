package app.common;

import android.content.DialogInterface;

import com.valmetec.nintyfive.UPIDepositActivity;

/**
 * Positive button of UPIDepositActivity's payment confirmation: sends the payment request. Kind 8
 * is the only kind built.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final UPIDepositActivity activity;
    private final int kind;

    public ConfirmClickListener(UPIDepositActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the pressed button go to the activity's static handler unchanged; as the
        // positive button, which is DialogInterface.BUTTON_POSITIVE.
        UPIDepositActivity.onConfirmClicked(activity, dialog, which);
    }
}
