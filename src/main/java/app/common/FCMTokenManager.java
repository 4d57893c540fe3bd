package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps this device's FCM registration token on the device (saved at login and whenever Firebase
 * hands out a new one).
 */
public class FCMTokenManager {
    private static final String PREFS_NAME = "fcm_token_prefs";
    private static final String KEY_TOKEN = "fcm_token";
    private static FCMTokenManager instance;
    private final SharedPreferences prefs;

    private FCMTokenManager(Context context) {
        // The application context is kept, so the singleton holds no activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized FCMTokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new FCMTokenManager(context);
        }
        return instance;
    }

    public void saveToken(String token) {
        // apply writes to disk in the background, but prefs return the new value at once.
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }
}
