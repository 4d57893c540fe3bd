package com.valmetec.nintyfive;

import app.common.CallbackAdapter;
import app.common.HalfSangamBinding;

import android.view.View;

/**
 * Half Sangam - Open: one open digit with one close pana per bid, sent as "D - PPP" with type
 * CLOSE and no timing, all bids in one placeBet request. HalfSangamFamilyAActivity without the
 * family expansion; the views are activity_half_sangam_open's (HalfSangamBinding).
 */
public class HalfSangamOpenActivity extends SangamBidActivity {

    public HalfSangamOpenActivity() {
        // false, true: a digit first and a pana second, as in "D - PPP". HalfSangamCloseActivity
        // passes the reverse.
        super("Half Sangam - Open", R.layout.activity_half_sangam_open, false, true);
    }

    /**
     * The content comes from the HalfSangamBinding view tree rather than from the layout id given
     * to the constructor.
     */
    @Override
    void setContent() {
        // The binding checks that every view of the layout is there.
        setContentView(HalfSangamBinding.inflate(getLayoutInflater()).getRoot());
    }

    /** CallbackAdapter's default confirm kind calls submitFinal. */
    @Override
    BidConfirmDialogs.BidConfirmCallback confirmCallback() {
        return new CallbackAdapter(this, 29);
    }

    @Override
    Runnable resultTask(BetCallback callback, Object result, boolean success) {
        // The success and failure codes differ. Keep each paired with its outcome.
        return new ApiResponseRunnable(success ? 9 : 10, callback, result);
    }

    @Override
    View.OnClickListener deleteClick(BidAdapter adapter, BidAdapter.BidViewHolder holder, int position) {
        return new ViewClickDispatcher2(adapter, position, 11);
    }
}
