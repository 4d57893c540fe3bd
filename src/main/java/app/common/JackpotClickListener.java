/*
 * Forwards a view click to one of nine static JackpotBidHistoryActivity handlers, picked by the id
 * fixed at construction and given the stored activity and clicked view.
 */
package app.common;

import android.view.View;

import com.valmetec.nintyfive.JackpotBidHistoryActivity;

/**
 * Dispatches view clicks to the handlers of JackpotBidHistoryActivity
 */
public final class JackpotClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 7 map to back, filter, my bids, funds, passbook, home, chart and previous, in
     * that order.
     */
    public final int clickId;
    public final JackpotBidHistoryActivity activity;

    public JackpotClickListener(JackpotBidHistoryActivity activity, int clickId) {
        this.clickId = clickId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (clickId) {
            case 0:
                JackpotBidHistoryActivity.onBackClick(activity, v);
                break;
            case 1:
                JackpotBidHistoryActivity.onFilterClick(activity, v);
                break;
            case 2:
                JackpotBidHistoryActivity.onMyBidsClick(activity, v);
                break;
            case 3:
                JackpotBidHistoryActivity.onFundsClick(activity, v);
                break;
            case 4:
                JackpotBidHistoryActivity.onPassbookClick(activity, v);
                break;
            case 5:
                JackpotBidHistoryActivity.onHomeClick(activity, v);
                break;
            case 6:
                JackpotBidHistoryActivity.onChartClick(activity, v);
                break;
            case 7:
                JackpotBidHistoryActivity.onPrevClick(activity, v);
                break;
            // Every other id, such as 8 or -1, goes to onNextClick, so an unknown id still fires a
            // handler instead of being ignored.
            default:
                JackpotBidHistoryActivity.onNextClick(activity, v);
                break;
        }
    }
}
