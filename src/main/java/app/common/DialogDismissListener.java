/*
 * Sends a click on a preview-dialog button to SinglePanaBoxActivity, which closes the dialog held
 * here and gets the clicked view.
 */
package app.common;

import android.app.AlertDialog;
import android.view.View;

import com.valmetec.nintyfive.SinglePanaBoxActivity;

/**
 * Back (kind 4) and cancel (kind 5) buttons of SinglePanaBoxActivity's preview dialog: both close
 * it.
 */
public final class DialogDismissListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final int kind;

    public DialogDismissListener(AlertDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Kind 4 goes to dismissPreviewDialog; every other kind, 5 included, goes to
        // closePreviewDialog.
        if (kind == 4) {
            SinglePanaBoxActivity.dismissPreviewDialog(dialog, view);
        } else {
            SinglePanaBoxActivity.closePreviewDialog(dialog, view);
        }
    }
}
