/*
 * Check-change listener that one class uses for three checkboxes, telling them apart by a mode
 * number. Each event is forwarded to a static handler on the owning activity, and the activity
 * instance is passed in explicitly.
 */
package app.common;

import android.widget.CompoundButton;

import com.valmetec.nintyfive.ChoicePanaSpDpTpActivity;

public final class ChoicePanaCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final ChoicePanaSpDpTpActivity activity;

    public ChoicePanaCheckListener(ChoicePanaSpDpTpActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Mode 0 goes to the SP handler and 1 to the DP handler; any other value, such as 2 or -1,
        // goes to the TP handler.
        switch(this.mode) {
        case 0:
            ChoicePanaSpDpTpActivity.onSpCheckedChanged(this.activity, button, isChecked);
            break;
        case 1:
            ChoicePanaSpDpTpActivity.onDpCheckedChanged(this.activity, button, isChecked);
            break;
        default:
            ChoicePanaSpDpTpActivity.onTpCheckedChanged(this.activity, button, isChecked);
        }
    }
}
