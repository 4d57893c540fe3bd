/*
 * Runnable that reports a stored exception for a PaymentWebViewActivity by calling one of two
 * static helpers on that activity class, chosen by kind.
 */
package app.common;

import com.valmetec.nintyfive.PaymentWebViewActivity;

public final class ActivityErrorTask implements Runnable {
    public final int kind;
    public final PaymentWebViewActivity activity;
    public final Exception exception;

    public ActivityErrorTask(PaymentWebViewActivity activity, Exception exception, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public final void run() {
        // Kind 0 selects the download-failure helper, and every other value, negative ones
        // included, falls through to the save-image helper.
        switch (kind) {
            case 0:
                PaymentWebViewActivity.showDownloadFailureToast(activity, exception);
                return;
            default:
                PaymentWebViewActivity.toastSaveImageFailure(activity, exception);
                return;
        }
    }
}
