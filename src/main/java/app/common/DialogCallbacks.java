package app.common;

import com.valmetec.nintyfive.BetAmountAlertDialog;
import com.valmetec.nintyfive.SinglePanaBoxActivity;

/**
 * OK of the invalid-bet-amount alert. The dialog closes itself on OK; kind 9
 * (SinglePanaBoxActivity) then runs its dismiss step, kind 12 (BetAmountValidator) has nothing
 * more to do. IntKeyedClickListener is this class under the name SinglePanaBoxActivity uses.
 */
public class DialogCallbacks implements BetAmountAlertDialog.AlertOkListener {
    private final int kind;

    public DialogCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public void onOk() {
        // Kind 12 and any other kind do nothing more, as the dialog has already closed itself.
        if (kind == 9) {
            SinglePanaBoxActivity.onInvalidAmountDismissed();
        }
    }
}
