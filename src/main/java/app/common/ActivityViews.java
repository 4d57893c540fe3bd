package app.common;

import android.app.Activity;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.valmetec.nintyfive.R;

/**
 * Views of an activity that must be there.
 */
public final class ActivityViews {
    /**
     * No instances; static helpers only.
     */
    private ActivityViews() {
    }

    /**
     * The nav host view of activity_main; throws IllegalArgumentException when the activity has none.
     */
    public static View requireNavHostView(Activity activity) {
        // This throws instead of returning null, so callers need no null check.
        return ActivityCompat.requireViewById(activity, R.id.nav_host_fragment_activity_main);
    }
}
