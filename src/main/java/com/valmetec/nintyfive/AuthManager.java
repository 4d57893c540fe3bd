/*
 * Keeps the signed-in user's session, identity fields and MPIN in one private SharedPreferences
 * file behind a single lazily created instance. saveLoginState writes the login flag, token,
 * contact fields and a timestamp, which isSessionValid later checks against a 24-hour window.
 * logout reads the token first, notifies analytics, the topic manager, CredentialManager and
 * AppConfig, then wipes the stored keys. The MPIN methods use the same file independently of the
 * login flag.
 */
package com.valmetec.nintyfive;

import app.common.AnalyticsHelper;
import app.common.NotificationTopicManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AuthManager {

    private static final String PREF_NAME = "user_session";
    private static final String KEY_IS_LOGGED_IN = "is_logged_in";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_MOBILE_NUMBER = "mobile_number";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_MPIN = "mpin";
    private static final String KEY_LOGIN_TIME = "login_time";
    private static final String KEY_MPIN_SET = "mpin_set";

    private static AuthManager instance;
    private SharedPreferences sharedPreferences;
    private Context context;

    private AuthManager(Context context) {
        // Holding the application context, not the caller's, lets the singleton outlive any
        // activity that first requested it.
        this.context = context.getApplicationContext();
        sharedPreferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized keeps two threads from building separate instances; the context passed on later
     * calls is ignored once one exists.
     */
    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager(context);
        }
        return instance;
    }

    /** Clear all session and user data from SharedPreferences */
    public void clearAll() {
        // Removes every key in the file, not only the ones logout lists, and writes asynchronously
        // through apply.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Clear just MPIN and related flags
     */
    public void clearMpin() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_MPIN);
        editor.putBoolean(KEY_MPIN_SET, false);
        editor.apply();
    }

    /**
     * Get the saved login time (millis). Returns 0 if none.
     */
    public long getLoginTime() {
        return sharedPreferences.getLong(KEY_LOGIN_TIME, 0);
    }

    public String getMobileNumber() {
        return sharedPreferences.getString(KEY_MOBILE_NUMBER, null);
    }

    public String getMpin() {
        // Defaults to the empty string rather than null, so verifyMpin can call equals without a
        // null check.
        return sharedPreferences.getString(KEY_MPIN, "");
    }

    /** Returns the user id */
    public String getUserId() {
        return sharedPreferences.getString(KEY_USER_ID, null);
    }

    public String getUserName() {
        return sharedPreferences.getString(KEY_USER_NAME, null);
    }

    public String getSessionToken() {
        return sharedPreferences.getString("session_token", null);
    }

    public boolean isMpinSet() {
        return sharedPreferences.getBoolean(KEY_MPIN_SET, false);
    }

    /**
     * Logout user - clears user session data
     */
    public void logout() {
        // Get token before clearing
        String token = getSessionToken();
        
        // Clear Analytics user data
        try {
            // Failures here are logged and swallowed so analytics cannot stop the rest of logout.
            AnalyticsHelper.getInstance(context).clearUserData();
        } catch (Exception e) {
            Log.e("AuthManager", "Error clearing Analytics user data", e);
        }

        // Unsubscribe from user-specific topic
        if (token != null && !token.isEmpty()) {
            // Uses the token captured before the preferences are wiped; an empty or missing token
            // skips the unsubscribe.
            NotificationTopicManager topicManager = new NotificationTopicManager(context);
            topicManager.unsubscribeUserTopic(token);
            Log.d("AuthManager", "Unsubscribed from user notification topic on logout");
        }

        // 1. Clear saved credentials
        CredentialManager.getInstance(context).clearCredentials();

        // 2. Reset MPIN unlocked state
        try {
            AppConfig.getInstance(context).setMpinUnlocked(false);
        } catch (Exception e) {
            Log.e("AuthManager", "Error resetting MPIN unlock on logout", e);
        }

        // 3. Clear user session data
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The flag is written as false rather than removed; isLoggedIn returns false in both
        // cases.
        editor.putBoolean(KEY_IS_LOGGED_IN, false);
        editor.remove("session_token");
        editor.remove(KEY_USER_ID);
        editor.remove(KEY_MOBILE_NUMBER);
        editor.remove(KEY_USER_NAME);
        editor.remove(KEY_LOGIN_TIME);
        editor.remove(KEY_MPIN);
        editor.remove(KEY_MPIN_SET);
        // These three keys are not written anywhere in this class but are still cleared here.
        editor.remove("user_email");
        editor.remove("is_admin"); // Also clear cached admin check
        editor.remove("user_mobile");
        // commit blocks until the write is stored, so a check right after logout sees the cleared
        // state, unlike the apply calls elsewhere.
        editor.commit(); // Synchronous save

        Log.d("AuthManager", "Logout completed - all user data cleared");
    }

    public boolean isLoggedIn() {
        return sharedPreferences.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    /**
     * Check if stored session is valid (<24h since login)
     */
    public boolean isSessionValid() {
        if (!isLoggedIn()) return false;
        long loginTime = getLoginTime();
        long currentTime = System.currentTimeMillis();
        long maxSessionDuration = 24 * 60 * 60 * 1000L;
        // Example: a login stamped 23 hours ago gives 82,800,000 ms, under the 86,400,000 ms
        // limit, so true; at 25 hours it is false. A missing timestamp reads as 0, so the result
        // is false.
        return (currentTime - loginTime) < maxSessionDuration;
    }

    public void setMpin(String mpin) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_MPIN, mpin);
        editor.putBoolean(KEY_MPIN_SET, true);
        editor.apply();
    }

    public void saveMpin(String mpin) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_MPIN, mpin);
        editor.putBoolean(KEY_MPIN_SET, true);
        editor.apply();
    }

    public boolean verifyMpin(String mpinInput) {
        // With no MPIN stored, an empty input matches, and any other input, including null, does
        // not.
        return getMpin().equals(mpinInput);
    }

    /**
     * Save login state (token, mobile, user name); the token is also stored as the user id
     */
    public void saveLoginState(String token, String mobile, String name) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        editor.putString("session_token", token);
        // The token doubles as the user id, so getUserId and getSessionToken return the same value
        // until logout.
        editor.putString(KEY_USER_ID, token);
        editor.putString(KEY_MOBILE_NUMBER, mobile);
        editor.putString(KEY_USER_NAME, name);
        editor.putLong(KEY_LOGIN_TIME, System.currentTimeMillis());
        editor.apply();

        // Update Analytics user properties
        try {
            AnalyticsHelper analytics = AnalyticsHelper.getInstance(context);
            analytics.setUserMobile(mobile);
            analytics.setUserName(name);
            // Analytics gets the mobile number as its user id, not the token stored above.
            analytics.setUserId(mobile);
        } catch (Exception e) {
            Log.e("AuthManager", "Error setting Analytics user properties", e);
        }
    }

}
