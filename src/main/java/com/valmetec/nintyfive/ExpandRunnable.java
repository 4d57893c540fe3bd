package com.valmetec.nintyfive;

/**
 * Kind 0 runs the payment UI update; any other kind opens home.
 */
public final class ExpandRunnable implements Runnable {
    public final int kind;
    public final QRCodeDepositActivity.PaymentResponseCallback holder;

    public ExpandRunnable(QRCodeDepositActivity.PaymentResponseCallback holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                QRCodeDepositActivity.PaymentResponseCallback.runOnUi(holder);
                return;
            default:
                QRCodeDepositActivity.PaymentResponseCallback.openHome(holder);
        }
    }
}
