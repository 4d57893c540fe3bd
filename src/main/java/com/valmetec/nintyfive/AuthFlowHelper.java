package com.valmetec.nintyfive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Central authentication-flow helper.
 *
 * <p>Holds the session-expiry / redirect / re-auth logic so activities that
 * need to redirect a user call one method here.
 */
public final class AuthFlowHelper {

    /**
     * Shared by this class's Log.d and Log.e calls.
     */
    private static final String TAG = "AuthFlowHelper";

    /** Debounce guard — prevents overlapping session-expiry handlers. */
    public static boolean sRecoveryInProgress = false;

    private AuthFlowHelper() { /* utility class */ }

    // ── Landing-page decisions ──────────────────────────────────────────────

    /**
     * Returns {@code true} only when a PIN is set, stored on this device and
     * credentials are enabled.
     */
    public static boolean hasValidPin(Context context) {
        // All four conditions must hold. A PIN that is flagged as set but empty or null, or any
        // PIN while CredentialManager is disabled, counts as no PIN.
        AuthManager authMgr = AuthManager.getInstance(context);
        String mpin = authMgr.getMpin();
        return authMgr.isMpinSet()
                && mpin != null
                && !mpin.isEmpty()
                && CredentialManager.getInstance(context).isEnabled();
    }

    /**
     * Builds the launch intent based on the current PIN setup and unlock state.
     */
    private static Intent buildLaunchIntent(Context context, AuthManager authMgr) {
        // Order matters: PIN setup comes before the unlock check, so a user without a PIN is never
        // sent to the lock screen.
        if (!authMgr.isMpinSet()) {
            Intent intent = new Intent(context, MPinActivity.class);
            intent.putExtra("force_setup", true);
            return intent;
        }
        AppConfig appConfig = AppConfig.getInstance(context);
        if (!appConfig.isMpinUnlocked()) {
            return new Intent(context, MpinLockActivity.class);
        }
        return new Intent(context, HomeActivity.class);
    }

    /**
     * Resolves the start destination from login, session and PIN state.
     */
    public static Intent resolveStartIntent(Context context) {
        AuthManager authMgr = AuthManager.getInstance(context);
        // Checks run from weakest to strongest state: logged out goes to login; an expired session
        // goes to the PIN screen with refresh_session, or to login when no usable PIN exists; only
        // a live session falls through to buildLaunchIntent.
        if (!authMgr.isLoggedIn()) {
            return new Intent(context, LoginActivity.class);
        }
        if (!authMgr.isSessionValid()) {
            if (hasValidPin(context)) {
                Intent intent = new Intent(context, MpinLockActivity.class);
                intent.putExtra("refresh_session", true);
                return intent;
            }
            return new Intent(context, LoginActivity.class);
        }
        return buildLaunchIntent(context, authMgr);
    }

    /**
     * Builds the launch intent for a logged-in user from PIN setup and unlock state.
     */
    public static Intent resolveHomeIntent(Context context) {
        // Skips the login and session checks. Callers must already know the user is logged in with
        // a valid session.
        AuthManager authMgr = AuthManager.getInstance(context);
        return buildLaunchIntent(context, authMgr);
    }

    /**
     * Returns an intent that opens {@link MPinActivity} for mandatory PIN setup
     * after signup.
     */
    public static Intent createPinSetupIntent(Context context) {
        Intent intent = new Intent(context, MPinActivity.class);
        intent.putExtra("force_setup", true);
        intent.putExtra("from_signup", true);
        return intent;
    }

    /** Starts the resolved start destination and finishes the activity. */
    public static void openStartScreen(Activity activity) {
        activity.startActivity(resolveStartIntent(activity));
        activity.finish();
    }

    /** Starts the resolved home destination and finishes the activity. */
    public static void openHomeScreen(Activity activity) {
        activity.startActivity(resolveHomeIntent(activity));
        activity.finish();
    }

    /** Starts mandatory PIN setup and finishes the activity. */
    public static void openPinSetup(Activity activity) {
        activity.startActivity(createPinSetupIntent(activity));
        activity.finish();
    }

    /** Marks the PIN as unlocked and opens {@link HomeActivity} on a fresh task. */
    public static void unlockAndOpenHome(Activity activity) {
        // Sets the flag before starting HomeActivity, so a later resolveHomeIntent or
        // resolveStartIntent goes past the lock screen.
        AppConfig.getInstance(activity).setMpinUnlocked(true);
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // ── Session-expiry auto recovery ────────────────────────────────────────

    /**
     * Returns true for login/signup/intro screens, where an "Unauthorized"
     * API error does not mean the session expired.
     */
    private static boolean isExemptActivity(Activity activity) {
        // Compares simple class names as strings. Renaming one of these activities silently
        // removes its exemption.
        String name = activity.getClass().getSimpleName();
        return "LoginActivity".equals(name)
                || "SplashActivity".equals(name)
                || "SignupActivity".equals(name)
                || "ForgotPasswordActivity".equals(name)
                || "OnboardingActivity".equals(name)
                || "NotificationPermissionActivity".equals(name)
                || "BlockScreenActivity".equals(name)
                || "SecurityThreatActivity".equals(name)
                || "WelcomeActivity".equals(name);
    }

    // ── Session renewal via MPIN ────────────────────────────────────────────

    public static void startSessionRenewal(Activity activity) {
        // This path does not set sRecoveryInProgress, unlike handleSessionExpired.
        renewSession(activity);
    }

    /**
     * Sends the user to {@link MpinLockActivity} to renew the session with the
     * PIN, or logs out and sends them to login when no PIN is available.
     */
    private static void renewSession(Activity activity) {
        try {
            if (activity.isFinishing()) {
                // Clears the guard at once so the next expiry is handled, instead of waiting out
                // the 2.5 s cooldown.
                sRecoveryInProgress = false; // Reset immediately if activity died
                return;
            }

            Toast.makeText(
                    activity,
                    activity.getString(R.string.session_expired_enter_pin),
                    Toast.LENGTH_SHORT).show();

            Intent intent;
            if (hasValidPin(activity)) {
                // Go to MpinLockActivity to collect the PIN and refresh the session
                intent = new Intent(activity, MpinLockActivity.class);
                intent.putExtra("refresh_session", true);
            } else {
                // Last resort — no PIN available
                Log.d(TAG, "Cannot renew with PIN — sending user to login");
                // Logs out before opening login, so resolveStartIntent will not send the user back
                // to a PIN screen.
                AuthManager.getInstance(activity).logout();
                intent = new Intent(activity, LoginActivity.class);
            }

            // flush the entire back stack
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            // finishAffinity together with CLEAR_TASK closes every screen in the task, leaving the
            // chosen destination as the only activity.
            activity.finishAffinity();
        } catch (Exception e) {
            Log.e(TAG, "Failed to recover expired session", e);
            // A failed redirect releases the guard so a later expiry can try again.
            sRecoveryInProgress = false;
        }
    }

    // ── Public API for activities ───────────────────────────────────────────

    public static void endRecoveryCooldown() {
        resetRecoveryFlag();
    }

    /**
     * Clears the recovery guard.
     */
    private static void resetRecoveryFlag() {
        sRecoveryInProgress = false;
    }

    /** Clears the recovery guard. */
    public static void clearRecoveryState() {
        sRecoveryInProgress = false;
    }

    /**
     * Handles a session-expired API response. Renews via MPIN if a PIN exists,
     * otherwise sends the user to login. The guard is cleared 2.5s later so
     * overlapping failures trigger only one recovery.
     */
    public static void handleSessionExpired(Activity activity) {
        // While the guard is set, extra expiry reports are dropped rather than queued.
        if (activity == null || sRecoveryInProgress) return;

        // Already on the PIN screen: just flag that a session refresh is required.
        if (activity instanceof MpinLockActivity) {
            ((MpinLockActivity) activity).markSessionRefreshRequired();
            return;
        }

        // On login/signup/intro screens a 401 is not a session expiry.
        if (isExemptActivity(activity)) return;

        // The guard is set before posting, so calls that arrive before renewSession runs are
        // ignored.
        sRecoveryInProgress = true;
        new Handler(Looper.getMainLooper()).post(() -> renewSession(activity));
        // The guard is released 2500 ms after posting even if the redirect is still running. An
        // expiry reported after that starts a fresh recovery.
        new Handler(Looper.getMainLooper()).postDelayed(AuthFlowHelper::endRecoveryCooldown, 2500L);
    }
}
