package app.common;

import android.widget.CompoundButton;

import com.valmetec.nintyfive.OddEvenActivity;

/**
 * One listener class serves two check boxes; index 0 routes to the first handler, any other index
 * to the second.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final OddEvenActivity activity;

    public CheckedChangeHandler(OddEvenActivity oddEvenActivity, int i) {
        this.index = i;
        this.activity = oddEvenActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.index) {
            case 0:
                OddEvenActivity.onFirstCheckedChanged(this.activity, compoundButton, z);
                return;
            default:
                OddEvenActivity.onSecondCheckedChanged(this.activity, compoundButton, z);
                return;
        }
    }
}
