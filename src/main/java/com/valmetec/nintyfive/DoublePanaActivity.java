package com.valmetec.nintyfive;

import app.common.CallbackAdapter;

import android.view.View;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

/**
 * Double Pana: one 3-digit double pana (exactly two equal digits, in panel order) per bid, with
 * points and OPEN/CLOSE, all bids sent in one placeBet request. Same screen as SinglePanaActivity
 * with SpDpTpActivity's DOUBLE_PANA_MAP.
 */
public class DoublePanaActivity extends DigitBidActivity {

    /**
     * Three digits, entered as one pana. expands is false, so addBids is BidListActivity's.
     */
    public DoublePanaActivity() {
        super("Double Pana", R.layout.activity_double_pana, 3, false);
    }

    @Override
    List<String> numbersOf(String digit) {
        // The format is checked first, so only a 3-digit string is looked up in DOUBLE_PANA_MAP.
        // \d matches only 0-9 here.
        if (!digit.matches("\\d{3}")) {
            Toast.makeText(this, "Please enter 3 digits", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (!SinglePanaActivity.isPanaIn(SpDpTpActivity.DOUBLE_PANA_MAP, digit)) {
            Toast.makeText(this, getString(R.string.invalid_double_pana, digit), Toast.LENGTH_SHORT).show();
            return null;
        }
        // One bid per entry. The list holds exactly the typed pana.
        return Collections.singletonList(digit);
    }

    /** CallbackAdapter's confirm kind 16 calls submitFinal. */
    @Override
    BidConfirmDialogs.BidConfirmCallback confirmCallback() {
        return new CallbackAdapter(this, 16);
    }

    @Override
    Runnable resultTask(BetCallback callback, Object result, boolean success) {
        return new TaskDispatcher(success ? 13 : 12, callback, result);
    }

    @Override
    View.OnClickListener deleteClick(BidAdapter adapter, BidAdapter.BidViewHolder holder, int position) {
        return new ViewClickDispatcher2(adapter, position, 2);
    }
}
