/*
 * Dialog click listener that captures the deposit activity, the user's selection and an amount. On
 * a click it forwards them, with the dialog and the clicked index, to one of two static handlers
 * on DepositActivity.
 */
package app.common;

import android.content.DialogInterface;

import com.valmetec.nintyfive.DepositActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Dialog click listener shared by the deposit screen; {@code kind} selects which handler runs.
 */
public final class GatewayClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final DepositActivity activity;
    public final Serializable selection;
    public final double amount;

    public GatewayClickListener(DepositActivity activity, Serializable selection, double amount, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.selection = selection;
        this.amount = amount;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            // Kind 0 needs selection to be an ArrayList and routes to the web-gateway handler;
            // every other kind needs a String, else the cast throws ClassCastException.
            case 0:
                DepositActivity.webGatewaySelectionClicked(this.activity, (ArrayList) this.selection, this.amount, dialogInterface, i);
                return;
            default:
                DepositActivity.gatewaySelectionClicked(this.activity, (String) this.selection, this.amount, dialogInterface, i);
                return;
        }
    }
}
