/*
 * Routes a click to one of three handlers on HalfSangamFamilyAActivity. The handler is chosen by
 * the index fixed when the listener is constructed.
 */
package app.common;

import android.view.View;

import com.valmetec.nintyfive.HalfSangamFamilyAActivity;

public final class ActivityClickListener3 implements View.OnClickListener {
    public final int index;
    public final HalfSangamFamilyAActivity activity;

    public ActivityClickListener3(HalfSangamFamilyAActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 calls onBackClicked and 1 calls onAddBidClicked. Any other value, negative ones
        // included, calls onSubmitClicked, so an index of 7 submits.
        switch (index) {
            case 0:
                activity.onBackClicked(view);
                break;
            case 1:
                activity.onAddBidClicked(view);
                break;
            default:
                activity.onSubmitClicked(view);
                break;
        }
    }
}
