/*
 * Carries a deferred call with up to five arguments so it can be posted as a Runnable, for example
 * through runOnUiThread. Kind 0 passes a bet reply and its UI references to
 * BetSubmitCallback.processResponse; any other kind calls the payment page's webShareQr with four
 * strings. run casts the Object fields back, so their order must match the chosen branch.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.widget.Button;

import org.json.JSONObject;

public final class DispatchRunnable2 implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;

    /**
     * Nothing checks that the arguments fit kind until run casts them.
     */
    public DispatchRunnable2(Object firstArg, Object secondArg, Object thirdArg, Object fourthArg, Object fifthArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.fifthArg = fifthArg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BetSubmissionHelper.BetSubmitCallback.processResponse(
                        (JSONObject) firstArg,
                        (LoadingOverlay) secondArg,
                        (SuccessOverlay) thirdArg,
                        (Context) fourthArg,
                        (Button) fifthArg);
                return;
            default:
                PaymentWebViewActivity.PaymentBridge.webShareQr(
                        (PaymentWebViewActivity) firstArg,
                        (String) secondArg,
                        (String) thirdArg,
                        (String) fourthArg,
                        (String) fifthArg);
        }
    }
}
