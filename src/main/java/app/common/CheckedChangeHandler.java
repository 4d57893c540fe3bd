package app.common;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valmetec.nintyfive.OddEvenActivity;
import com.valmetec.nintyfive.R;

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
            case 0: {
                // The odd box only clears the even box, so both can be unchecked but never both checked.
                CheckBox evenCheckBox = this.activity.findViewById(R.id.even_checkbox);
                if (z && evenCheckBox.isChecked()) {
                    evenCheckBox.setChecked(false);
                }
                return;
            }
            default: {
                CheckBox oddCheckBox = this.activity.findViewById(R.id.odd_checkbox);
                if (z && oddCheckBox.isChecked()) {
                    oddCheckBox.setChecked(false);
                }
                return;
            }
        }
    }
}
