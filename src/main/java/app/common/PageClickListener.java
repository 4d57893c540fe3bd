package app.common;

import android.view.View;

import com.valmetec.nintyfive.DoublePanaBulkActivity;

/**
 * Digit button of DoublePanaBulkActivity: adds the double panas of its digit. Kind 1 is the only
 * kind built.
 */
public final class PageClickListener implements View.OnClickListener {
    private final DoublePanaBulkActivity activity;
    private final int digit;
    /**
     * kind is stored but never read, so every click goes to onDigitClick.
     */
    private final int kind;

    public PageClickListener(DoublePanaBulkActivity activity, int digit, int kind) {
        this.activity = activity;
        this.digit = digit;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        DoublePanaBulkActivity.onDigitClick(activity, digit, view);
    }
}
