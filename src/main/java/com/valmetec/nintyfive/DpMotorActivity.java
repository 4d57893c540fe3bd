package com.valmetec.nintyfive;

import app.common.CallbackAdapter;

import android.view.View;
import android.widget.Toast;

import java.util.List;

/**
 * DP Motor: the entered digits (2 to 10) become one bid per double pana made only of those
 * digits, each with the entered points and OPEN/CLOSE; all bids go in one placeBet request. Same
 * screen as SpMotorActivity with SpDpTpActivity's DOUBLE_PANA_MAP.
 */
public class DpMotorActivity extends DigitBidActivity {

    /**
     * Up to 10 digits fit in the box. expands is true, so each pana is added on its own and panas
     * already listed are skipped.
     */
    public DpMotorActivity() {
        super("DP Motor", R.layout.activity_dp_motor, 10, true);
    }

    @Override
    List<String> numbersOf(String digits) {
        // 2 to 10 digits. A single digit fails here, before any pana lookup.
        if (!digits.matches("\\d{2,10}")) {
            Toast.makeText(this, "Please enter 2 to 10 digits", Toast.LENGTH_SHORT).show();
            return null;
        }
        List<String> panas = SpMotorActivity.panasMadeOf(SpDpTpActivity.DOUBLE_PANA_MAP, digits);
        // Digits that make no double pana get their own toast, so addBids never receives an empty
        // list.
        if (panas.isEmpty()) {
            Toast.makeText(this, "No double pana can be made from " + digits, Toast.LENGTH_SHORT).show();
            return null;
        }
        return panas;
    }

    /** CallbackAdapter's confirm kind 19 calls submitFinal. */
    @Override
    BidConfirmDialogs.BidConfirmCallback confirmCallback() {
        return new CallbackAdapter(this, 19);
    }

    @Override
    Runnable resultTask(BetCallback callback, Object result, boolean success) {
        return new TaskDispatcher(success ? 19 : 18, callback, result);
    }

    @Override
    View.OnClickListener deleteClick(BidAdapter adapter, BidAdapter.BidViewHolder holder, int position) {
        return new ViewClickDispatcher2(adapter, position, 4);
    }
}
