/*
 * Inspects parsed JSON API responses for signs that the user's session can no longer be used, and
 * moves the app to login, a block screen or a session-renewal flow when it finds one. The public
 * checkSessionValidity overloads first find an Activity. They take it directly, from a Context, or
 * from the MyApplication registered through initialize, and then hand off to one internal check.
 * That check tests force_logout, then auth=false with its error text, then session_expired, then a
 * session-related error string, in that order. It returns true only when it has started one of
 * those reactions. Static flags shared across calls stop a forced logout or the background
 * other-device poll from running twice at once. A 12-second window after the last saved login
 * suppresses expiry reactions.
 */
package com.valmetec.nintyfive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Session Validator
 * Checks API responses for expired sessions, blocked or deleted accounts and logins on other devices.
 * Uses session_msg.xml layout for the password changed dialog.
 */

public class SessionValidator {

    private static final String TAG = "SessionValidator";
    /**
     * The password-changed dialog most recently built here; dismissDialog and the LOGIN button set
     * it back to null after dismissing it.
     */
    public static Dialog sessionDialog = null;
    /**
     * Set by initialize; until then getCurrentActivity returns null, which makes the overloads
     * that lack an Activity give up and return false.
     */
    public static MyApplication application = null;
    /**
     * Set when forceLogoutToLogin is accepted. It is cleared when the posted work finds the
     * activity finishing, when that work throws, or by the 2-second reset. While set, it blocks a
     * second forced logout and any new other-device poll.
     */
    public static boolean logoutInProgress = false;
    /**
     * True while a checkSessionStatus request is outstanding, so at most one poll runs at a time;
     * both callbacks reset it.
     */
    public static boolean otherDeviceCheckInProgress = false;
    /**
     * Wall-clock milliseconds when the last poll started, used to allow one poll per 12 seconds;
     * the initial 0 lets the first call through.
     */
    public static long lastDeviceCheckTime = 0;

    /**
     * Returns true when the response triggered a logout, block screen or session-renewal flow, so
     * the caller should stop handling it. Returns false otherwise, including when no activity can
     * be found to act on.
     */
    public static boolean checkSessionValidity(JSONObject response, Activity activity) {
        if (response == null) {
            Log.w(TAG, "checkSessionValidity: response is null");
            return false;
        }

        if (activity == null) {
            Log.w(TAG, "checkSessionValidity: activity is null, trying to find from context");
            // Falls back to the activity MyApplication currently reports, since a UI reaction
            // needs an Activity.
            activity = getCurrentActivity();
            if (activity == null) {
                Log.w(TAG, "Could not find activity, cannot show dialog");
                return false;
            }
        }

        return checkSessionValidityInternal(response, activity);
    }

    public static boolean checkSessionValidity(JSONObject response, Context context) {
        if (response == null || context == null) {
            Log.w(TAG, "checkSessionValidity: response or context is null");
            return false;
        }

        Activity activity = null;
        // A non-Activity context such as the application context cannot host the reaction, so the
        // reported current activity is used instead.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = getCurrentActivity();
        }

        if (activity == null) {
            Log.w(TAG, "Could not find activity from context, cannot show dialog");
            return false;
        }

        return checkSessionValidityInternal(response, activity);
    }

    public static boolean checkSessionValidity(JSONObject response) {
        if (response == null) {
            Log.w(TAG, "checkSessionValidity: response is null");
            return false;
        }

        // Depends on initialize having been called; without it this overload always returns false.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            Log.w(TAG, "checkSessionValidity: Could not find current activity");
            return false;
        }

        Log.d(TAG, "Auto-checking session validity for activity: " + activity.getClass().getSimpleName());
        return checkSessionValidityInternal(response, activity);
    }

    private static boolean checkSessionValidityInternal(JSONObject response, Activity activity) {
        Log.d(TAG, "=== CHECKING SESSION VALIDITY ===");


        // Checked before auth, so a forced logout wins even when the same response says auth is
        // true.
        if (response.optBoolean("force_logout", false)) {
            Log.e(TAG, "Logged in on another device — full logout");
            forceLogoutToLogin(activity);
            return true;
        }

        // Debug: Log all keys in response
        try {
            Log.d(TAG, "Response keys: " + response.keys().toString());
        } catch (Exception e) {
            Log.d(TAG, "Could not list response keys");
        }

        if (response.has("auth")) {
            // optBoolean yields the default true when the value is not a boolean or a
            // "true"/"false" string, so such a value counts as a valid session.
            boolean auth = response.optBoolean("auth", true);
            Log.d(TAG, "Auth field found: " + auth);

            if (!auth) {
                // Right after a fresh login, a response to a request sent with the old token can
                // still say auth=false. Within 12 seconds of the saved login time it is ignored,
                // e.g. login at t and a response at t+5000 ms returns false.
                if (ignoreJustRefreshedSession(activity)) {
                    Log.d(TAG, "Ignoring auth=false shortly after a new session was saved");
                    return false;
                }

                String errorMsg = response.optString("error", "");
                // Lowercasing lets messages such as "User Blocked" or "Account Deleted" match the
                // substring tests below.
                String errorLower = errorMsg.toLowerCase();

                // Content "not found" is NOT a session issue — ignore it
                if (errorLower.contains("content not found")) {
                    Log.w(TAG, "auth=false is content-not-found, not a session expiry");
                    return false;
                }

                // Tested before the deletion check, so a message containing both "block" and
                // "delet" opens the block screen.
                if (errorLower.contains("block")) {
                    Log.e(TAG, "User blocked — opening block screen");
                    UserBlockHelper.navigateToBlockScreen(activity,
                            errorMsg.isEmpty() ? "User Blocked" : errorMsg);
                    return true;
                }

                // The stem "delet" matches both "deleted" and "deletion".
                if (errorLower.contains("delet")) {
                    Log.e(TAG, "Account deleted — full logout");
                    AuthManager.getInstance(activity).logout();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK starts login in a fresh task, and finishAffinity
                    // closes the rest, so Back cannot return to signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finishAffinity();
                    return true;
                }

                // Token expired/missing — open PIN so a new session can be created
                Log.e(TAG, "✗✗✗ SESSION EXPIRED DETECTED ✗✗✗");
                Log.e(TAG, "API returned auth=false - session token expired");
                Log.e(TAG, "Opening PIN so a new session can be created");

                // Every other auth=false, such as a missing or expired token, is treated as expiry
                // and handed to the PIN flow instead of a full logout.
                showSessionExpiredDialog(activity);
                return true;
            }

            Log.d(TAG, "✓ Session is valid (auth=true)");
        }

        // The has test is redundant with optBoolean's false default, but both must hold for the
        // expiry path.
        if (response.has("session_expired") && response.optBoolean("session_expired", false)) {
            if (ignoreJustRefreshedSession(activity)) {
                return false;
            }
            Log.e(TAG, "✗✗✗ SESSION EXPIRED (session_expired field) ✗✗✗");
            showSessionExpiredDialog(activity);
            return true;
        }

        if (response.has("error")) {
            String error = response.optString("error", "").toLowerCase();
            // Both parts must appear: "Session expired" or "invalid session" match, while "expired
            // coupon" does not.
            if (error.contains("session") && (error.contains("expired") || error.contains("invalid"))) {
                if (ignoreJustRefreshedSession(activity)) {
                    return false;
                }
                Log.e(TAG, "✗✗✗ SESSION EXPIRED (error message) ✗✗✗");
                Log.e(TAG, "Error: " + error);
                showSessionExpiredDialog(activity);
                return true;
            }
        }

        Log.d(TAG, "✓ Session validation passed - no expiration detected");
        Log.d(TAG, "=== SESSION VALIDITY CHECK COMPLETE ===");
        return false;
    }

    /**
     * Any showing dialog is dismissed on the calling thread. The new one is built in a task posted
     * to the main looper, so it appears after the current main-thread work finishes.
     */
    public static void showPasswordChangedDialog(Activity activity) {
        Log.d(TAG, "=== SHOWING PASSWORD CHANGED DIALOG ===");

        if (sessionDialog != null && sessionDialog.isShowing()) {
            Log.d(TAG, "Closing existing dialog");
            sessionDialog.dismiss();
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> showPasswordChangedDialogUi(activity));
    }

    private static void showSessionExpiredDialog(Activity activity) {
        Log.d(TAG, "=== SESSION EXPIRED — OPENING PIN TO CREATE A NEW SESSION ===");
        // Closes any password-changed dialog first so it does not sit over the PIN flow that
        // AuthFlowHelper starts.
        dismissDialog();
        AuthFlowHelper.handleSessionExpired(activity);
    }

    /**
     * Does nothing unless a dialog is both referenced and showing.
     */
    public static void dismissDialog() {
        if (sessionDialog != null && sessionDialog.isShowing()) {
            Log.d(TAG, "Dismissing session dialog");
            sessionDialog.dismiss();
            sessionDialog = null;
        }
    }

    /**
     * Catches any exception and returns null, so callers only need a null check.
     */
    public static Activity getCurrentActivity() {
        try {
            if (application != null) {
                Activity activity = application.getCurrentActivity();
                if (activity != null) {
                    Log.d(TAG, "Got current activity from MyApplication: " + activity.getClass().getSimpleName());
                    return activity;
                }
            }
            Log.w(TAG, "getCurrentActivity: MyApplication not initialized or no current activity");
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Error getting current activity", e);
            return null;
        }
    }


    public static void initialize(MyApplication app) {
        application = app;
        Log.d(TAG, "SessionValidator initialized with MyApplication");
    }

    /**
     * Asks the server whether this session was taken over on another device, and sends the user to
     * login if the reply sets force_logout. It skips screens where no session is expected,
     * logged-out users, tokens shorter than 40 characters and calls within 12 seconds of the last
     * poll. For example, calls at 0 s and 5 s start only one request.
     */
    public static void watchForOtherDeviceLogin(Activity activity) {
        if (logoutInProgress || otherDeviceCheckInProgress) return;
        if (activity == null || activity.isFinishing()) return;

        String name = activity.getClass().getSimpleName();
        // Screens are matched by simple class name, so a renamed activity would no longer be
        // skipped.
        if ("LoginActivity".equals(name) || "SignupActivity".equals(name)
                || "ForgotPasswordActivity".equals(name) || "BlockScreenActivity".equals(name)) {
            return;
        }

        AuthManager auth = AuthManager.getInstance(activity);
        if (!auth.isLoggedIn()) return;

        String token = auth.getSessionToken();
        if (token == null || token.length() < 40) return;

        long now = System.currentTimeMillis();
        if (now - lastDeviceCheckTime < 12000L) return;
        // The timestamp and flag are set before the request goes out, so calls arriving while it
        // is pending are refused.
        lastDeviceCheckTime = now;
        otherDeviceCheckInProgress = true;

        ApiService.getInstance(activity).checkSessionStatus(token, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Cleared before acting in both callbacks, so later calls can poll again whether
                // or not this one forces a logout.
                otherDeviceCheckInProgress = false;
                if (response != null && response.optBoolean("force_logout", false)) {
                    forceLogoutToLogin(activity);
                }
            }

            @Override
            public void onError(String error) {
                otherDeviceCheckInProgress = false;
            }
        });
    }

    /**
     * Only one forced logout proceeds at a time. The work is posted to the main thread because it
     * launches an activity, and the flag is always released after 2 seconds so a later takeover
     * can still log the user out.
     */
    public static void forceLogoutToLogin(Activity activity) {
        if (activity == null || logoutInProgress) return;
        logoutInProgress = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // A finishing activity is not used to launch login; the flag is released and
                // nothing else happens.
                if (activity.isFinishing()) {
                    logoutInProgress = false;
                    return;
                }
                AuthManager.getInstance(activity).logout();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finishAffinity();
            } catch (Exception e) {
                Log.e(TAG, "Failed to force logout", e);
                logoutInProgress = false;
            }
        });

        new Handler(Looper.getMainLooper()).postDelayed(() -> logoutInProgress = false, 2000L);
    }

    private static boolean ignoreJustRefreshedSession(Activity activity) {
        long lastLogin = AuthManager.getInstance(activity).getLoginTime();
        // True only when a login time is recorded and is under 12 seconds old. With lastLogin
        // 1,000,000 and now 1,010,000, the difference of 10,000 is below 12,000, giving true.
        return lastLogin > 0 && (System.currentTimeMillis() - lastLogin) < 12000L;
    }

    /**
     * Shows password changed dialog using session_msg.xml layout
     */
    private static void showPasswordChangedDialogUi(Activity activity) {
        // Any exception is logged and swallowed, leaving no dialog shown and no navigation.
        try {
            Log.d(TAG, "Creating password changed dialog from session_msg.xml layout");

            sessionDialog = new Dialog(activity);
            sessionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            sessionDialog.setCancelable(false); // User must click button
            sessionDialog.setCanceledOnTouchOutside(false); // Cannot click outside

            // The layout must provide views with ids msg and close; if either is missing, its
            // setup below is skipped.
            View dialogView = activity.getLayoutInflater().inflate(R.layout.session_msg, null);
            sessionDialog.setContentView(dialogView);

            // Configure window properties (set after setContentView)
            android.view.Window window = sessionDialog.getWindow();
            if (window != null) {
                // Full width and content height; set after setContentView as the existing note
                // says, so the content's own sizing does not override it.
                window.setLayout(
                        android.view.WindowManager.LayoutParams.MATCH_PARENT,
                        android.view.WindowManager.LayoutParams.WRAP_CONTENT
                );
                // Make background transparent so our custom background shows
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }

            TextView msgText = dialogView.findViewById(R.id.msg);
            TextView loginButton = dialogView.findViewById(R.id.close);

            // Set password changed message
            if (msgText != null) {
                msgText.setText("Session expired\nPassword changed by someone else\nPlease login again");
                Log.d(TAG, "Message text set for password changed scenario");
            }

            // Set button text
            if (loginButton != null) {
                loginButton.setText("LOGIN");
                Log.d(TAG, "Button text set to LOGIN");

                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "=== LOGIN BUTTON CLICKED (Password Changed) ===");
                        Log.d(TAG, "Closing dialog and navigating to login...");

                        // The listener reads the static field, so it dismisses whichever dialog is
                        // referenced at click time.
                        if (sessionDialog != null && sessionDialog.isShowing()) {
                            sessionDialog.dismiss();
                            sessionDialog = null;
                        }

                        // Clear stored credentials
                        Log.d(TAG, "Ensuring credentials are cleared...");
                        CredentialManager credentialManager = CredentialManager.getInstance(activity);
                        // Saved credentials are cleared in addition to the session, unlike the
                        // other logout paths here, which call only AuthManager.logout.
                        credentialManager.clearCredentials();

                        // Clear session
                        Log.d(TAG, "Clearing session data...");
                        AuthManager.getInstance(activity).logout();

                        // Navigate to login with full task cleanup
                        Log.d(TAG, "Navigating to LoginActivity...");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // CLEAR_TOP is added to NEW_TASK and CLEAR_TASK; together with
                        // finishAffinity, login becomes the only screen left.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finishAffinity(); // Close all activities

                        Log.d(TAG, "✓ Navigated to login screen");
                        Log.d(TAG, "=== PASSWORD CHANGED DIALOG ACTION COMPLETE ===");
                    }
                });
                Log.d(TAG, "Login button click listener set");
            }

            // Show dialog
            Log.d(TAG, "Showing password changed dialog...");
            sessionDialog.show();

            Log.d(TAG, "✓ Password changed dialog shown successfully");
            Log.d(TAG, "=== PASSWORD CHANGED DIALOG DISPLAYED ===");

        } catch (Exception e) {
            Log.e(TAG, "✗ Error showing password changed dialog", e);
            e.printStackTrace();
        }
    }
}
