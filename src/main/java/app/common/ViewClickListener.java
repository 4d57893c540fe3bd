/*
 * One listener class serves several buttons. It is built with the screen and a kind number, and
 * each click passes the screen and the clicked view to that screen's static handler for the kind.
 */
package app.common;

import android.app.Activity;
import android.view.View;

import com.valmetec.nintyfive.DoublePanaBulkActivity;
import com.valmetec.nintyfive.UPIDepositActivity;

/**
 * Button clicks of two screens, by kind. DoublePanaBulkActivity: 0 back, 1 game type, 2 submit.
 * UPIDepositActivity: 0 back, 1 copy UPI id, 2 upload screenshot, 3 submit.
 */
public final class ViewClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int kind;

    public ViewClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any activity that is not a DoublePanaBulkActivity is cast to UPIDepositActivity below,
        // so a listener built for another activity type throws ClassCastException when clicked.
        if (activity instanceof DoublePanaBulkActivity) {
            DoublePanaBulkActivity screen = (DoublePanaBulkActivity) activity;
            switch (kind) {
                case 0:
                    DoublePanaBulkActivity.onBackClick(screen, view);
                    return;
                case 1:
                    DoublePanaBulkActivity.onGameTypeClick(screen, view);
                    return;
                // Every kind other than 0 and 1, including 2, reaches the submit handler.
                default:
                    DoublePanaBulkActivity.onSubmitClick(screen, view);
                    return;
            }
        }
        UPIDepositActivity screen = (UPIDepositActivity) activity;
        switch (kind) {
            case 0:
                UPIDepositActivity.onBackClicked(screen, view);
                return;
            case 1:
                UPIDepositActivity.onCopyUpiClicked(screen, view);
                return;
            case 2:
                UPIDepositActivity.onUploadClicked(screen, view);
                return;
            // Kind 3 and any higher kind reach the submit handler.
            default:
                UPIDepositActivity.onSubmitClicked(screen, view);
                return;
        }
    }
}
