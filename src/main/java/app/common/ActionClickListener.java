/*
 * Forwards a click to one of MyBidsActivity's static navigation handlers, chosen by the kind fixed
 * at construction. Each handler receives the stored activity and the clicked view.
 */
package app.common;

import android.view.View;

import com.valmetec.nintyfive.MyBidsActivity;

/**
 * Back button and bottom navigation of MyBidsActivity: 0 my bids, 1 funds, 2 passbook, 3 home,
 * 4 chart, 5 back.
 */
public final class ActionClickListener implements View.OnClickListener {
    private final MyBidsActivity activity;
    private final int kind;

    public ActionClickListener(MyBidsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Kinds beyond 0 to 4, including negative ones, fall through to default and behave as the
        // back button.
        switch (kind) {
            case 0:
                MyBidsActivity.showAlreadyOnMyBids(activity, view);
                return;
            case 1:
                MyBidsActivity.navigateFunds(activity, view);
                return;
            case 2:
                MyBidsActivity.navigatePassbook(activity, view);
                return;
            case 3:
                MyBidsActivity.navigateHome(activity, view);
                return;
            case 4:
                MyBidsActivity.navigateMarketChart(activity, view);
                return;
            default:
                MyBidsActivity.navigateHomeFromBack(activity, view);
                return;
        }
    }
}
