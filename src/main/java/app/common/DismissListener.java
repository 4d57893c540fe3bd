package app.common;

import android.content.DialogInterface;

import com.valmetec.nintyfive.UPIDepositActivity;

/**
 * Negative button of UPIDepositActivity's payment confirmation: closes the dialog. Kind 7 is the
 * only kind built.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    private final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog and the button go on; closing the dialog needs no activity.
        UPIDepositActivity.onCancelClicked(dialog, which);
    }
}
