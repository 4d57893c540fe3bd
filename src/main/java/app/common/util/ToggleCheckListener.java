package app.common.util;

import android.widget.CompoundButton;

import com.valmetec.nintyfive.NotificationSettingsActivity;

/**
 * Master-switch listener of the notification settings screen: kind 0 is the one set with the
 * other click listeners, kind 1 the one set again after the permission check.
 */
public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final NotificationSettingsActivity activity;
    private final int kind;

    public ToggleCheckListener(NotificationSettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only kind 0 calls onMasterSwitchChecked; every other kind, not only 1, calls
        // onMasterSwitchChanged, passing the new state unchanged.
        if (kind == 0) {
            NotificationSettingsActivity.onMasterSwitchChecked(activity, buttonView, isChecked);
        } else {
            NotificationSettingsActivity.onMasterSwitchChanged(activity, buttonView, isChecked);
        }
    }
}
