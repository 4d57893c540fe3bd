package app.common;

import android.view.View;

import com.valmetec.nintyfive.StarlineBidHistoryActivity;

/**
 * One listener type for every clickable view on this screen; the index fixed at construction
 * selects the handler.
 */
public final class ClickRouter implements View.OnClickListener {

    public final StarlineBidHistoryActivity activity;

    public final int index;

    public ClickRouter(StarlineBidHistoryActivity starlineBidHistoryActivity, int i) {
        this.index = i;
        this.activity = starlineBidHistoryActivity;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 to 7 map to fixed handlers; any other value, including 8 or negatives, goes to
        // next page. Renumbering changes what every existing listener does.
        switch (this.index) {
            case 0:
                this.activity.onMyBidsNavClick(view);
                return;
            case 1:
                this.activity.onBackButtonClick(view);
                return;
            case 2:
                this.activity.onFilterButtonClick(view);
                return;
            case 3:
                this.activity.onFundsNavClick(view);
                return;
            case 4:
                this.activity.onPassbookNavClick(view);
                return;
            case 5:
                this.activity.onHomeNavClick(view);
                return;
            case 6:
                this.activity.onChartNavClick(view);
                return;
            case 7:
                this.activity.onPrevPageClick(view);
                return;
            default:
                this.activity.onNextPageClick(view);
                return;
        }
    }
}
