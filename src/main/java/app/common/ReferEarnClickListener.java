/*
 * Routes a click to one of eight static ReferEarnActivity methods chosen by the index fixed at
 * construction, passing the stored activity and the clicked view. This lets one listener class
 * serve several views, each with its own index.
 */
package app.common;

import android.view.View;

import com.valmetec.nintyfive.ReferEarnActivity;

public final class ReferEarnClickListener implements View.OnClickListener {

    public final int index;
    public final ReferEarnActivity activity;

    public ReferEarnClickListener(ReferEarnActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                ReferEarnActivity.onHomeButtonClick(this.activity, view);
                return;
            case 1:
                ReferEarnActivity.onShareClick(this.activity, view);
                return;
            case 2:
                ReferEarnActivity.onCopyCodeClick(this.activity, view);
                return;
            case 3:
                ReferEarnActivity.navigateToRateData(this.activity, view);
                return;
            case 4:
                ReferEarnActivity.navigateToFunds(this.activity, view);
                return;
            case 5:
                ReferEarnActivity.navigateToPassbook(this.activity, view);
                return;
            case 6:
                ReferEarnActivity.navigateToHome(this.activity, view);
                return;
            // Any index outside 0 to 6, negative ones included, ends up here.
            default:
                ReferEarnActivity.navigateToMarketChart(this.activity, view);
                return;
        }
    }
}
