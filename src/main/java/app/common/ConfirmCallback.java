package app.common;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationBarView;
import com.valmetec.nintyfive.BidConfirmDialogs;
import com.valmetec.nintyfive.JodiBulkActivity;
import com.valmetec.nintyfive.SinglePanaBoxActivity;

/**
 * Confirm step of the bid confirmation dialog (kind 1 JodiBulkActivity, kind 20
 * SinglePanaBoxActivity: submit the bids) and the bottom-bar item selection of MainActivity
 * (kind 6: go to the item's destination).
 */
public final class ConfirmCallback
        implements BidConfirmDialogs.BidConfirmCallback, NavigationBarView.OnItemSelectedListener {
    private final Object target;
    private final int kind;

    public ConfirmCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onConfirm() {
        // Every kind other than 1 is taken as SinglePanaBoxActivity, so the target must match its
        // kind or the cast throws ClassCastException.
        if (kind == 1) {
            JodiBulkActivity.onConfirmSubmit((JodiBulkActivity) target);
        } else {
            SinglePanaBoxActivity.confirmSubmission((SinglePanaBoxActivity) target);
        }
    }

    /**
     * The menu item ids are the destination ids; an item with no destination stays unselected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // An IllegalArgumentException from navigate means the item has no destination; returning
        // false tells the bar to leave the item unselected.
        try {
            ((NavigationController) target).navigate(item.getItemId());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
