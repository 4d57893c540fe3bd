/*
 * Holds a PaymentCallback and a selector, and when run calls one of PaymentCallback's static
 * actions on it: type 0 calls openHome, and every other value calls postToUi.
 */
package com.valmetec.nintyfive;

// Runs one of two callback actions, chosen by type
public final class DispatchRunnable implements Runnable {
    public final int type;

    public final PaymentCallback callback;

    public DispatchRunnable(PaymentCallback paymentCallback, int type) {
        this.type = type;
        this.callback = paymentCallback;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                PaymentCallback.openHome(this.callback);
                return;
            default:
                PaymentCallback.postToUi(this.callback);
                return;
        }
    }
}
