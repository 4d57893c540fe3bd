/*
 * One listener class serves two checkboxes of OddEvenActivity, and the index given at construction
 * picks which of the activity's two static handlers each change is sent to.
 */
package app.common;

import android.widget.CompoundButton;

import com.valmetec.nintyfive.OddEvenActivity;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final OddEvenActivity activity;

    public CheckedChangeHandler(OddEvenActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Index 0 goes to the first handler, and every other value, not only 1, goes to the
        // second.
        switch (this.index) {
            case 0:
                OddEvenActivity.onFirstCheckedChanged(this.activity, compoundButton, isChecked);
                return;
            default:
                OddEvenActivity.onSecondCheckedChanged(this.activity, compoundButton, isChecked);
                return;
        }
    }
}
