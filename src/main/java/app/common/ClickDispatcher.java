/*
 * Routes every button of the bug report screen to one activity handler, chosen by the kind fixed
 * at construction: one listener class serves all seven buttons, and each click passes the activity
 * and the clicked view to the matching static handler.
 */
package app.common;

import android.view.View;

import com.valmetec.nintyfive.BugReportActivity;

/**
 * Buttons of BugReportActivity: 0 play audio, 1 back, 2 pick image, 3 remove image, 4 submit,
 * 5 review, 6 clear.
 */
public final class ClickDispatcher implements View.OnClickListener {
    private final BugReportActivity activity;
    private final int kind;

    public ClickDispatcher(BugReportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Kinds 0 to 5 map one to one; any other value, negatives included, falls through to the
        // clear handler.
        switch (kind) {
            case 0:
                BugReportActivity.onPlayAudioClicked(activity, view);
                return;
            case 1:
                BugReportActivity.onBackClicked(activity, view);
                return;
            case 2:
                BugReportActivity.onPickImageClicked(activity, view);
                return;
            case 3:
                BugReportActivity.onRemoveImageClicked(activity, view);
                return;
            case 4:
                BugReportActivity.onSubmitClicked(activity, view);
                return;
            case 5:
                BugReportActivity.onReviewClicked(activity, view);
                return;
            default:
                BugReportActivity.onClearClicked(activity, view);
                return;
        }
    }
}
