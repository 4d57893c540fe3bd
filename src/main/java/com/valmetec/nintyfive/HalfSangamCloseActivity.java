package com.valmetec.nintyfive;

import app.common.CallbackAdapter;

import android.view.View;

/**
 * Half Sangam - Close: one open pana with one close digit per bid, sent as "PPP - D" with type
 * CLOSE and no timing, all bids in one placeBet request. HalfSangamFamilyBActivity without the
 * family expansion.
 */
public class HalfSangamCloseActivity extends SangamBidActivity {

    public HalfSangamCloseActivity() {
        // true, false: a pana first and a digit second, as in "PPP - D". HalfSangamOpenActivity
        // passes the reverse.
        super("Half Sangam - Close", R.layout.activity_half_sangam_close, true, false);
    }

    /** CallbackAdapter's confirm kind 26 calls submitFinal. */
    @Override
    BidConfirmDialogs.BidConfirmCallback confirmCallback() {
        return new CallbackAdapter(this, 26);
    }

    @Override
    Runnable resultTask(BetCallback callback, Object result, boolean success) {
        // Answers go through ApiResponseRunnable, not TaskDispatcher, with one code for success
        // and one for failure.
        return new ApiResponseRunnable(success ? 4 : 3, callback, result);
    }

    @Override
    View.OnClickListener deleteClick(BidAdapter adapter, BidAdapter.BidViewHolder holder, int position) {
        return new ViewClickDispatcher2(adapter, position, 8);
    }
}
