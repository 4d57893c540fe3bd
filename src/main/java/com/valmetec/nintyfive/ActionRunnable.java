/*
 * Carries one deferred UI action so it can be posted as a Runnable, for example through
 * Activity.runOnUiThread. In run, kind 0 shows a bet-submission error, 1 calls the payment page's
 * web share, and any other value reports a download failure; the Object fields are cast back to
 * that branch's types, so callers must fill them in that order.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object view;
    public final String text;

    /**
     * Generic constructor: the caller picks kind, and target, arg, text and view must match the
     * casts of that branch in run.
     */
    public ActionRunnable(Object target, Object arg, String text, TextView view, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.text = text;
        this.view = view;
    }

    /**
     * Fixes kind at 1, so run always takes the web-share branch with text, arg and view as its
     * three strings.
     */
    public ActionRunnable(PaymentWebViewActivity target, String text, String arg, String view) {
        kind = 1;
        this.target = target;
        this.text = text;
        this.arg = arg;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BetSubmissionHelper.BetSubmitCallback.showError(
                        (LoadingOverlay) target,
                        (Context) arg,
                        text,
                        (Button) view);
                return;
            case 1:
                PaymentWebViewActivity.PaymentBridge.webShare(
                        (PaymentWebViewActivity) target,
                        text,
                        (String) arg,
                        (String) view);
                return;
            default:
                SplashActivity.DownloadReceiver.reportDownloadFailure(
                        (ProgressBar) target,
                        (TextView) arg,
                        text,
                        (TextView) view);
        }
    }
}
