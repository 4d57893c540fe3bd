/*
 * Routes a click in a list dialog to the handler of the activity that opened it, passing along the
 * shown items, the dialog and the index of the chosen item.
 */
package app.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.valmetec.nintyfive.DoublePanaBulkActivity;
import com.valmetec.nintyfive.SinglePanaBoxActivity;

/**
 * OPEN/CLOSE choice in a list dialog: kind 4 for DoublePanaBulkActivity's game type, kind 17 for
 * SinglePanaBoxActivity's status.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String[] items;
    /**
     * Chooses the target handler; only 4 is checked, so any other value goes to
     * SinglePanaBoxActivity.
     */
    private final int kind;

    public DialogClickListener(Activity activity, String[] items, int kind) {
        this.activity = activity;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With any kind other than 4, activity must be a SinglePanaBoxActivity, or the cast throws
        // ClassCastException before the handler runs.
        if (kind == 4) {
            DoublePanaBulkActivity.onGameTypeSelected((DoublePanaBulkActivity) activity, items, dialog, which);
        } else {
            SinglePanaBoxActivity.onStatusSelected((SinglePanaBoxActivity) activity, items, dialog, which);
        }
    }
}
