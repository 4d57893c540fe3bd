package app.common;

import android.view.View;

import com.valmetec.nintyfive.SpDpTpActivity;

public final class SpDpTpClickListener implements View.OnClickListener {
    public final int which;
    public final SpDpTpActivity activity;


    /**
     * i picks the handler: 0 back, 1 game type, 2 add bid, and any other value submit.
     */
    public SpDpTpClickListener(SpDpTpActivity activity, int i) {
        this.which = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(this.which) {
            case 0: {
                SpDpTpActivity.forwardBackClick(this.activity, view);
                return;
            }
            case 1: {

                SpDpTpActivity.forwardGameTypeClick(this.activity, view);
                return;
            }
            case 2: {

                SpDpTpActivity.forwardAddBid(this.activity, view);
                return;
            }
            default: {

                SpDpTpActivity.forwardSubmitClick(this.activity, view);
                return;
            }
        }
    }
}
