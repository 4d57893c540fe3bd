package app.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of activity-result requests (androidx.activity.result.ActivityResultRegistry, as
 * ActivityLauncher uses it): the request code of each registered key, and the keys launched and not
 * yet answered.
 */
public abstract class ActivityRegistry {
    public final Map<String, Integer> requestCodesByKey = new HashMap<>();
    public final ArrayList<String> launchedKeys = new ArrayList<>();

    /**
     * Receives the request code registered for the key being launched.
     */
    public abstract void onLaunch(int requestCode, ActivityContract contract, Object input);

    /**
     * A key still waiting for its result keeps its request code, so the result can be delivered.
     */
    public final void unregister(String key) {
        // A launched key keeps its code until its result arrives. Only keys not in launchedKeys
        // lose theirs.
        if (!launchedKeys.contains(key)) {
            requestCodesByKey.remove(key);
        }
    }
}
