/*
 * Routes one click to one static handler of NotificationSettingsActivity, picked by the kind fixed
 * when the listener is built. The view that was clicked is passed through with the activity, so
 * the handler can act for that screen.
 */
package app.common.util;

import android.view.View;

import com.valmetec.nintyfive.NotificationSettingsActivity;

/**
 * Click listener of the notification settings screen's back button and bottom navigation: 0 back,
 * 1 my bids, 2 funds, 3 passbook, 4 home, 5 chart.
 */
public final class NavClickListener implements View.OnClickListener {
    private final NotificationSettingsActivity activity;
    private final int kind;

    public NavClickListener(NotificationSettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                NotificationSettingsActivity.onBackClick(activity, view);
                return;
            case 1:
                NotificationSettingsActivity.onMyBidsClick(activity, view);
                return;
            case 2:
                NotificationSettingsActivity.onFundsClick(activity, view);
                return;
            case 3:
                NotificationSettingsActivity.onPassbookClick(activity, view);
                return;
            case 4:
                NotificationSettingsActivity.onHomeClick(activity, view);
                return;
            // Any kind other than 0 to 4, including negative or larger values, reaches the chart
            // handler.
            default:
                NotificationSettingsActivity.onChartClick(activity, view);
                return;
        }
    }
}
