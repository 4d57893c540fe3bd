package com.valmetec.nintyfive;

import app.common.CallbackAdapter;

import android.view.View;

/**
 * Full Sangam: one open pana with one close pana per bid, sent as "PPP - PPP" with type CLOSE and
 * no timing, all bids in one placeBet request. FullSangamFamilyActivity without the family
 * expansion.
 */
public class FullSangamActivity extends SangamBidActivity {

    /**
     * true, true: both sides of "PPP - PPP" are panas. The half sangam screens pass false for
     * their single-digit side.
     */
    public FullSangamActivity() {
        super("Full Sangam", R.layout.activity_full_sangam, true, true);
    }

    /** CallbackAdapter's confirm kind 23 calls submitFinal. */
    @Override
    BidConfirmDialogs.BidConfirmCallback confirmCallback() {
        return new CallbackAdapter(this, 23);
    }

    @Override
    Runnable resultTask(BetCallback callback, Object result, boolean success) {
        // Success and failure go to separate TaskDispatcher codes.
        return new TaskDispatcher(success ? 26 : 25, callback, result);
    }

    @Override
    View.OnClickListener deleteClick(BidAdapter adapter, BidAdapter.BidViewHolder holder, int position) {
        return new ViewClickDispatcher2(adapter, position, 5);
    }
}
