/*
 * Sends each click from a StarlineBidHistoryActivity view to one of that activity's static
 * handlers, chosen by the index fixed when the listener is built. One listener class covers all
 * nine handlers, so each view needs its own instance with its own index, and the activity is
 * passed to the handler along with the clicked view.
 */
package app.common;

import android.view.View;

import com.valmetec.nintyfive.StarlineBidHistoryActivity;

public final class ClickRouter implements View.OnClickListener {

    public final StarlineBidHistoryActivity activity;

    /**
     * Selects the handler in onClick; set once in the constructor and never changed.
     */
    public final int index;

    public ClickRouter(StarlineBidHistoryActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Indexes 0 to 7 map to one handler each; any other value, whether 8, negative or larger,
        // falls to onNextPageClick.
        switch (this.index) {
            case 0:
                StarlineBidHistoryActivity.onMyBidsNavClick(this.activity, view);
                return;
            case 1:
                StarlineBidHistoryActivity.onBackButtonClick(this.activity, view);
                return;
            case 2:
                StarlineBidHistoryActivity.onFilterButtonClick(this.activity, view);
                return;
            case 3:
                StarlineBidHistoryActivity.onFundsNavClick(this.activity, view);
                return;
            case 4:
                StarlineBidHistoryActivity.onPassbookNavClick(this.activity, view);
                return;
            case 5:
                StarlineBidHistoryActivity.onHomeNavClick(this.activity, view);
                return;
            case 6:
                StarlineBidHistoryActivity.onChartNavClick(this.activity, view);
                return;
            case 7:
                StarlineBidHistoryActivity.onPrevPageClick(this.activity, view);
                return;
            default:
                StarlineBidHistoryActivity.onNextPageClick(this.activity, view);
                return;
        }
    }
}
