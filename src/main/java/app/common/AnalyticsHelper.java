/*
 * Holds one FirebaseAnalytics instance in a lazily created, process-wide singleton. Callers set
 * the user id and two user properties, and clearUserData sets those same three to null.
 */
package app.common;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sets and clears the signed-in user's Firebase Analytics id and user properties.
 */
public class AnalyticsHelper {
    private static AnalyticsHelper instance;
    private final FirebaseAnalytics analytics;

    private AnalyticsHelper(Context context) {
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized, so concurrent first calls still create only one helper. The context passed on
     * any later call is ignored.
     */
    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper(context);
        }
        return instance;
    }

    public void setUserId(String userId) {
        analytics.setUserId(userId);
    }

    public void setUserMobile(String mobile) {
        analytics.setUserProperty("mobile_number", mobile);
    }

    public void setUserName(String name) {
        analytics.setUserProperty("user_name", name);
    }

    public void clearUserData() {
        analytics.setUserId(null);
        analytics.setUserProperty("mobile_number", null);
        analytics.setUserProperty("user_name", null);
    }
}
