/*
 * Posts one of two PaymentResponseCallback static actions as a Runnable: kind 0 calls runOnUi with
 * the holder, and any other kind calls openHome.
 */
package com.valmetec.nintyfive;

public final class ExpandRunnable implements Runnable {
    public final int kind;
    public final PaymentResponseCallback holder;

    public ExpandRunnable(PaymentResponseCallback holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PaymentResponseCallback.runOnUi(holder);
                return;
            default:
                PaymentResponseCallback.openHome(holder);
        }
    }
}
