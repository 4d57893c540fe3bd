/*
 * Routes a click on one of SinglePanaBoxActivity's header or bottom buttons to the matching static
 * handler, chosen by the kind fixed at construction.
 */
package app.common;

import android.view.View;

import com.valmetec.nintyfive.SinglePanaBoxActivity;

/**
 * Header and bottom buttons of SinglePanaBoxActivity: 0 back, 1 status, 2 submit.
 */
public final class HeaderClickListener implements View.OnClickListener {
    private final SinglePanaBoxActivity activity;
    private final int kind;

    public HeaderClickListener(SinglePanaBoxActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                SinglePanaBoxActivity.onBackClick(activity, view);
                return;
            case 1:
                SinglePanaBoxActivity.onStatusClick(activity, view);
                return;
            // Any kind other than 0 or 1, not just 2, falls through to submit.
            default:
                SinglePanaBoxActivity.onSubmitClick(activity, view);
                return;
        }
    }
}
