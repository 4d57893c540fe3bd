/*
 * Routes clicks from several views of one activity to their handlers by a selector fixed at
 * construction, so one listener class serves every button. The clicked view is passed on
 * unchanged.
 */
package app.common;

import android.view.View;

import com.valmetec.nintyfive.SpDpTpActivity;

public final class SpDpTpClickListener implements View.OnClickListener {
    public final int which;
    public final SpDpTpActivity activity;


    /**
     * which picks the handler: 0 back, 1 game type, 2 add bid, and any other value submit.
     */
    public SpDpTpClickListener(SpDpTpActivity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Negative values also fall through to the default branch and submit.
        switch(this.which) {
            case 0: {
                this.activity.onBackClick(view);
                return;
            }
            case 1: {

                this.activity.onGameTypeClick(view);
                return;
            }
            case 2: {

                this.activity.onAddBidClick(view);
                return;
            }
            default: {

                this.activity.onSubmitClick(view);
                return;
            }
        }
    }
}
