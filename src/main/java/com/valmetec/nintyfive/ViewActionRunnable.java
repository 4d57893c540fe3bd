/*
 * Defers a single action on a target object, casting the target to the type the mode selects and
 * calling one forwarding method on it. Modes 0 to 8 each map to one type; mode 7 treats the target
 * as a View and passes it to forceSquareView, and any other value is handled as a history callback
 * reset.
 */
package com.valmetec.nintyfive;

import android.view.View;

/**
 * Runs one of several deferred UI actions on the given target, chosen by mode.
 */
public final class ViewActionRunnable implements Runnable {

    public final int mode;
    public final Object target;

    public ViewActionRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        // The target is stored as Object, so a target that does not match its mode fails the cast
        // with a ClassCastException only when run.
        switch (mode) {
            case 8:
                ((UpiWalletDetailsActivity.SendOtpCallback.UpdateDetailsCallback) target).dispatchSuccess();
                break;
            case 7:
                SingleDigitBulkActivity.DigitGridAdapter.DigitViewHolder.forceSquareView((View) target);
                break;
            case 6:
                ((ReferralVerificationActivity.ReferralApplyCallback) target).dispatchFailure();
                break;
            case 5:
                ((StarlineApiCallback) target).invokeErrorState();
                break;
            case 4:
                ((MainJackpotActivity.JackpotApiCallback) target).callShowError();
                break;
            case 3:
                ((HowToPlayActivity.GenericVideoChromeClient) target).resumePlaybackBridge();
                break;
            case 2:
                ((HomeActivity.BellNotificationsSeenCallback) target).forwardMarkSeen();
                break;
            case 1:
                ((HomeActivity.BellNotificationCallback) target).hideOnError();
                break;
            case 0:
                ((HomeActivity.LaunchDialogDismissListener) target).forwardDismiss();
                break;
            default:
                ((HistoryApiCallback) target).forwardHistoryReset();
                break;
        }
    }
}
