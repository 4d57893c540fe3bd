/*
 * Relays a bid-confirmation or bank-selection callback to one screen, chosen by a numeric kind
 * that is fixed at construction. onBankSelected always treats the target as a BankSelectionDialog.
 * onConfirm uses the kind to pick which screen's static final-submission method receives the
 * target. Kind and target must match, because each branch casts the target to its own class.
 */
package app.common;

import com.valmetec.nintyfive.AllInOneActivity;
import com.valmetec.nintyfive.BankAdapter;
import com.valmetec.nintyfive.BankSelectionDialog;
import com.valmetec.nintyfive.BidConfirmDialogs;
import com.valmetec.nintyfive.ChoicePanaSpDpTpActivity;
import com.valmetec.nintyfive.DigitBaseJodiActivity;
import com.valmetec.nintyfive.DoublePanaActivity;
import com.valmetec.nintyfive.DoublePanaBoxActivity;
import com.valmetec.nintyfive.DoublePanaBulkActivity;
import com.valmetec.nintyfive.DpMotorActivity;
import com.valmetec.nintyfive.FullSangamActivity;
import com.valmetec.nintyfive.FullSangamFamilyActivity;
import com.valmetec.nintyfive.GroupJodiActivity;
import com.valmetec.nintyfive.HalfSangamCloseActivity;
import com.valmetec.nintyfive.HalfSangamFamilyAActivity;
import com.valmetec.nintyfive.HalfSangamFamilyBActivity;
import com.valmetec.nintyfive.HalfSangamOpenActivity;

public final class CallbackAdapter implements BidConfirmDialogs.BidConfirmCallback,
        BankAdapter.OnBankSelectedListener {
    /**
     * Selects the onConfirm branch. For example, 16 sends the target to
     * DoublePanaActivity.submitFinal. Any value that no case lists goes to the default branch.
     */
    public final int kind;
    /**
     * The screen or dialog that receives the callback. Its runtime class must match what kind
     * selects, or the cast throws ClassCastException.
     */
    public final Object target;

    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onBankSelected(Bank bank) {
        // This ignores kind, so the adapter works as a bank listener only when target is a
        // BankSelectionDialog.
        BankSelectionDialog.forwardBankSelection((BankSelectionDialog) this.target, bank);
    }

    @Override
    public void onConfirm() {
        // Each case casts target and returns right away, so only one screen is called per
        // confirmation.
        switch (this.kind) {
            case 7:
                AllInOneActivity.submitFinal((AllInOneActivity) this.target);
                return;
            case 10:
                ChoicePanaSpDpTpActivity.runFinalSubmission((ChoicePanaSpDpTpActivity) this.target);
                return;
            case 15:
                DigitBaseJodiActivity.forwardFinalSubmission((DigitBaseJodiActivity) this.target);
                return;
            case 16:
                DoublePanaActivity.submitFinal((DoublePanaActivity) this.target);
                return;
            case 17:
                DoublePanaBoxActivity.submitFinal((DoublePanaBoxActivity) this.target);
                return;
            case 18:
                DoublePanaBulkActivity.runFinalSubmission((DoublePanaBulkActivity) this.target);
                return;
            case 19:
                DpMotorActivity.submitFinal((DpMotorActivity) this.target);
                return;
            case 23:
                FullSangamActivity.submitFinal((FullSangamActivity) this.target);
                return;
            case 24:
                FullSangamFamilyActivity.runFinalSubmission((FullSangamFamilyActivity) this.target);
                return;
            case 25:
                GroupJodiActivity.submitFinalBridge((GroupJodiActivity) this.target);
                return;
            case 26:
                HalfSangamCloseActivity.submitFinal((HalfSangamCloseActivity) this.target);
                return;
            case 27:
                HalfSangamFamilyAActivity.submitFinal((HalfSangamFamilyAActivity) this.target);
                return;
            case 28:
                HalfSangamFamilyBActivity.submitFinal((HalfSangamFamilyBActivity) this.target);
                return;
            // Every kind without its own case lands here, including 0 and numbers such as 8 that
            // fall between the listed cases. The target must then be a HalfSangamOpenActivity.
            default:
                HalfSangamOpenActivity.submitFinal((HalfSangamOpenActivity) this.target);
                return;
        }
    }

}
