package app.common;

import android.view.View;

import com.valmetec.nintyfive.TriplePanaBoxActivity;

/**
 * Routes each click to one of three handlers of the activity, chosen by the index fixed at
 * construction.
 */
public final class TriplePanaBoxClickListener implements View.OnClickListener {
    public final int index;

    public TriplePanaBoxClickListener(TriplePanaBoxActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 and 1 are matched; any other index, negative ones included, falls to submit.
        switch (index) {
            case 0:
                activity.onBackPressed();
                return;
            case 1:
                activity.showStatusDialog();
                return;
            default:
                activity.submitBids();
        }
    }

    public final TriplePanaBoxActivity activity;
}
