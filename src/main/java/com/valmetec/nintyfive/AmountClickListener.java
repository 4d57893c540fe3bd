/*
 * A View click listener that hands a tapped amount and the clicked view to one of two static
 * handlers, chosen by clickType. The action must be of the class that case casts to.
 */
package com.valmetec.nintyfive;

import android.view.View;

public final class AmountClickListener implements View.OnClickListener {
    public final int clickType;
    public final Runnable action;
    public final double amount;

    public AmountClickListener(Runnable action, double amount, int clickType) {
        this.clickType = clickType;
        this.action = action;
        this.amount = amount;
    }

    @Override
    public final void onClick(View view) {
        switch (clickType) {
            case 0:
                DepositActivity.AmountButtonsBuilder.dispatchAmountClick((DepositActivity.AmountButtonsBuilder) this.action, this.amount, view);
                return;
            // Every clickType other than 0 lands here, negative values included.
            default:
                QuickAmountRunnable.forwardQuickAmountClick((QuickAmountRunnable) this.action, this.amount, view);
                return;
        }
    }
}
