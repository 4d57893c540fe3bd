/*
 * Forwards every click to SinglePanaBoxActivity.onPreviewConfirm, passing the activity and dialog
 * captured at construction along with the clicked view.
 */
package app.common;

import android.app.AlertDialog;
import android.view.View;

import com.valmetec.nintyfive.SinglePanaBoxActivity;

/**
 * Confirm button of SinglePanaBoxActivity's preview dialog. Kind 4 is the only kind built.
 */
public final class ActivityDialogClickListener implements View.OnClickListener {
    private final SinglePanaBoxActivity activity;
    private final AlertDialog dialog;
    private final int kind;

    public ActivityDialogClickListener(SinglePanaBoxActivity activity, AlertDialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        SinglePanaBoxActivity.onPreviewConfirm(activity, dialog, view);
    }
}
