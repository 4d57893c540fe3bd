package com.valmetec.nintyfive;

import android.view.View;

/**
 * Manual deposit listener; clickType 0 submits the entry, any other value handles the form click.
 */
public final class DepositClickListener implements View.OnClickListener {
    public final int clickType;
    public final DepositActivity activity;
    public final DepositActivity.PaymentDetail entry;

    public DepositClickListener(DepositActivity activity, DepositActivity.PaymentDetail entry, int clickType) {
        this.clickType = clickType;
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final void onClick(View view) {
        switch (clickType) {
            case 0:
                DepositActivity.onManualDepositSubmitted(this.activity, this.entry, view);
                return;
            default:
                DepositActivity.manualDepositFormClicked(this.activity, this.entry, view);
                return;
        }
    }
}
