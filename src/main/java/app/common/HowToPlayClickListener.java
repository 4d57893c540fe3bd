/*
 * One click listener class serves two back buttons of HowToPlayActivity. Action 0 routes to
 * onNoUrlBackClick and any other value routes to onBtnBackClick, each passed the activity and the
 * clicked view.
 */
package app.common;

import android.view.View;

import com.valmetec.nintyfive.HowToPlayActivity;

public final class HowToPlayClickListener implements View.OnClickListener {
    public final int action;
    public final HowToPlayActivity activity;

    public HowToPlayClickListener(HowToPlayActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                HowToPlayActivity.onNoUrlBackClick(activity, view);
                break;
            default:
                HowToPlayActivity.onBtnBackClick(activity, view);
                break;
        }
    }
}
