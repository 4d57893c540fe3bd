/*
 * Keeps a user's mobile number and password encrypted in app-private preferences and uses them to
 * log in again in the background when a session token needs renewing. Saving encrypts both values
 * and sets an enabled flag. refreshSession checks that flag, decrypts the pair, and posts it with
 * the current token and device details to the login endpoint through a Volley queue that is built
 * once. The response handler writes a new token to AuthManager and to the "user_session"
 * preferences, or reports failure, which may show a password-changed dialog and wipe the stored
 * pair. A single shared refreshing flag blocks overlapping requests and is reset on both the
 * response and the network-error path.
 */
package com.valmetec.nintyfive;

import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.DefaultRetryPolicy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class CredentialManager {

    private static final String TAG = "CredentialManager";

    private static final String PREF = "credential_store";
    private static final String KEY_MOBILE = "enc_mobile";
    private static final String KEY_PASSWORD = "enc_password";
    /**
     * refreshSession will not start unless this flag is true; saveCredentials sets it and
     * clearCredentials removes it.
     */
    private static final String KEY_ENABLED = "auto_login_enabled";

    private static final String MASTER = "YOUR_CREDENTIAL_MASTER_KEY";
    private static final String ALGO = "AES";

    /* ================= SINGLETON ================= */

    private static CredentialManager instance;
    private final SharedPreferences prefs;
    private final Context context;
    /**
     * Set just before a request is queued and cleared by both response handlers; it is read and
     * written without synchronization.
     */
    private boolean refreshing = false;
    /**
     * Created on the first refresh that gets past all checks, then reused for later requests.
     */
    private RequestQueue queue;

    private CredentialManager(Context context) {
        // Keeps only the application context, because the instance lives in a static field and
        // must not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot each build an instance; once one exists, later ctx
     * arguments are ignored.
     */
    public static synchronized CredentialManager getInstance(Context ctx) {
        if (instance == null) instance = new CredentialManager(ctx);
        return instance;
    }

    /* ================= CRYPTO ================= */

    private SecretKeySpec key() throws Exception {
        // Recomputed on every encrypt and decrypt; a SHA-256 digest is always 32 bytes, so the
        // result is a 256-bit AES key.
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] key = sha.digest(MASTER.getBytes("UTF-8"));
        return new SecretKeySpec(key, ALGO);
    }

    private String encrypt(String data) throws Exception {
        // The bare "AES" transformation leaves mode and padding to the provider default, so
        // decrypt must use the same string to read what this writes.
        Cipher c = Cipher.getInstance(ALGO);
        c.init(Cipher.ENCRYPT_MODE, key());
        byte[] enc = c.doFinal(data.getBytes("UTF-8"));
        // NO_WRAP keeps the output on one line; decrypt decodes with the same flag.
        return Base64.encodeToString(enc, Base64.NO_WRAP);
    }

    private String decrypt(String data) throws Exception {
        Cipher c = Cipher.getInstance(ALGO);
        c.init(Cipher.DECRYPT_MODE, key());
        // Throws if the stored text is not valid Base64 or the padding check fails, for example
        // when the derived key differs; getMobile and getPassword turn that into null.
        byte[] dec = c.doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(dec, "UTF-8");
    }

    // Plain Base64 decoding, no decryption
    private String dec(String data) throws Exception {
        return new String(Base64.decode(data, Base64.NO_WRAP));
    }

    /* ================= SAVE ================= */

    public void saveCredentials(String mobile, String password) {
        // Only lengths are logged here, and a null input is counted as 0.
        Log.d(TAG, "Saving credentials (masked)... mobLen=" + (mobile != null ? mobile.length() : 0) + ", pwdLen=" + (password != null ? password.length() : 0));
        try {
            SharedPreferences.Editor e = prefs.edit();
            // A null mobile or password makes getBytes throw, so the catch logs it and apply is
            // never reached, leaving the stored values unchanged.
            e.putString(KEY_MOBILE, encrypt(mobile));
            e.putString(KEY_PASSWORD, encrypt(password));
            e.putBoolean(KEY_ENABLED, true);
            // The enabled flag goes in the same edit as both values, so it is never written
            // without them.
            e.apply();
            Log.d(TAG, "Credentials saved.");
        } catch (Exception ex) {
            Log.e(TAG, "Failed to save credentials", ex);
        }
    }

    public void clearCredentials() {
        Log.d(TAG, "Clearing credentials");
        // clear wipes every key in this preferences file, including the enabled flag, so isEnabled
        // turns false and refreshSession stops before decrypting.
        prefs.edit().clear().apply();
    }

    public boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    private String getMobile() {
        try {
            String enc = prefs.getString(KEY_MOBILE, null);
            if (enc == null) return null;
            // A decrypt failure falls into the catch below, so a corrupt value looks the same as a
            // missing one.
            return decrypt(enc);
        } catch (Exception ignored) {}
        return null;
    }

    private String getPassword() {
        try {
            String enc = prefs.getString(KEY_PASSWORD, null);
            if (enc == null) return null;
            return decrypt(enc);
        } catch (Exception ignored) {}
        return null;
    }

    /* ================= CALLBACK ================= */

    public interface RefreshCallback {
        /**
         * Each refreshSession call with a non-null callback reaches exactly one of these two
         * methods, whichever path it takes.
         */
        void onTokenRefreshed(String newToken);
        void onError(String error);
    }

    /* ================= REFRESH SESSION ================= */

    public void refreshSession(RefreshCallback callback) {
        Log.d(TAG, "=== REFRESH SESSION START === enabled=" + isEnabled() + ", alreadyRefreshing=" + refreshing);

        // The flag is raised only after all three checks pass, so these early returns leave it
        // false.
        if (refreshing) {
            Log.w(TAG, "⚠ Refresh already in progress, skipping");
            if (callback != null) callback.onError("refresh in progress");
            return;
        }

        if (!isEnabled()) {
            Log.w(TAG, "⚠ Auto-login disabled");
            if (callback != null) callback.onError("disabled");
            return;
        }

        Log.d(TAG, "Decrypting saved credentials...");
        final String mobile = getMobile();
        final String password = getPassword();

        if (mobile == null || password == null) {
            Log.e(TAG, "✗ Failed to get credentials - mobile=" + (mobile != null) + ", password=" + (password != null));
            if (callback != null) callback.onError("no creds");
            return;
        }

        Log.d(TAG, "✓ Credentials decrypted - mobile: " + mobile + ", password length: " + password.length());
        Log.d(TAG, "Making login request to refresh token...");

        // Read before the request is built and captured by getParams; it is sent as "session" only
        // when non-empty.
        final String oldToken = AuthManager.getInstance(context).getSessionToken();
        refreshing = true;

        if (queue == null) {
            // The HurlStack comes from VolleySSLHelper, so every refresh request goes through that
            // stack.
            HurlStack stack = VolleySSLHelper.createSSLHurlStack();
            queue = Volley.newRequestQueue(context, stack);
        }

        String url = ApiService.getBaseUrl() + "login";
        Log.d(TAG, "Login URL: " + url);

        Request<String> request = new StringRequest(
                1, // POST
                url,
                response -> handleRefreshResponse(callback, mobile, response),
                error -> handleRefreshNetworkError(callback, error)
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("password", password);

                if (oldToken != null && !oldToken.isEmpty()) {
                    params.put("session", oldToken);
                }

                params.put("deviceid", Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID));
                params.put("device_info",
                        Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE);
                return params;
            }
        };

        // Initial timeout is 0 ms, which HurlStack passes to HttpURLConnection, where 0 means wait
        // with no limit; the retry count and backoff multiplier keep Volley's defaults.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        0,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

        queue.add(request);
    }

    private void handleRefreshResponse(RefreshCallback callback, String mobile, String response) {
        // Cleared before parsing so that a later refresh can start even when this response turns
        // out to be malformed.
        refreshing = false;
        Log.d(TAG, "=== AUTO-LOGIN RESPONSE RECEIVED ===");
        Log.d(TAG, "Response length: " + response.length());

        try {
            JSONObject o = new JSONObject(response);
            boolean success = o.optBoolean("success", false);
            Log.d(TAG, "Login success: " + success);

            // Checked before success, so a response that carries both force_logout and success
            // still ends in onError("force_logout").
            if (o.optBoolean("force_logout", false)) {
                Log.e(TAG, "Logged in on another device");
                if (callback != null) callback.onError("force_logout");
                return;
            }

            if (success) {
                // getString throws when api_token is absent, so a successful response without a
                // token lands in the catch and reports "parse error".
                String token = o.getString("api_token");
                String name = o.optString("name", "");
                String email = o.optString("email", "");

                Log.d(TAG, "New token received - length: " + token.length());

                // Update AuthManager
                Log.d(TAG, "Updating AuthManager...");
                AuthManager.getInstance(context).saveLoginState(token, mobile, name);

                // Update SharedPreferences too
                Log.d(TAG, "Updating SharedPreferences...");
                // This local prefs shadows the field and opens a different file, "user_session",
                // not credential_store.
                SharedPreferences prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);

                prefs.edit()
                        .putString("session_token", token)
                        .putString("user_name", name)
                        .putString("user_email", email)
                        .putString("user_mobile", mobile)
                        .apply();

                Log.d(TAG, "✓✓✓ SESSION TOKEN UPDATED IN BOTH AuthManager AND SharedPreferences");
                Log.d(TAG, "=== REFRESH SESSION SUCCESS ===");
                if (callback != null) callback.onTokenRefreshed(token);
            } else {
                String errorMsg = o.optString("error", "auto-login failed");
                Log.e(TAG, "✗ Login failed: " + errorMsg);

                // Check if this is a password change scenario
                if (isPasswordChangeDetected(errorMsg, o)) {
                    Log.e(TAG, "⚠⚠⚠ PASSWORD CHANGE DETECTED - POSSIBLE ACCOUNT HACK ⚠⚠⚠");
                    Log.e(TAG, "Login failed with saved credentials - password may have been changed");

                    // Check if we're within 1 hour of app start
                    if (MyApplication.getInstance() != null &&
                            MyApplication.getInstance().isWithinOneHourOfStart()) {
                        Log.e(TAG, "⚠ Within 1 hour of app restart - showing password changed dialog");

                        // Show password changed dialog on the current activity
                        Activity currentActivity = SessionValidator.getCurrentActivity();
                        // The stored pair is cleared only when an activity is available for the
                        // dialog; without one it stays, but the callback still gets "password
                        // changed".
                        if (currentActivity != null) {
                            SessionValidator.showPasswordChangedDialog(currentActivity);

                            // Clear saved credentials since they're now invalid
                            clearCredentials();
                            Log.d(TAG, "Cleared credentials due to password mismatch");
                        }

                        if (callback != null) callback.onError("password changed");
                        return; // Don't continue with normal error handling
                    }
                }

                // Normal error handling
                Log.d(TAG, "=== REFRESH SESSION FAILED ===");
                if (callback != null) callback.onError(errorMsg);
            }
        } catch (JSONException e) {
            Log.e(TAG, "✗ Parse error", e);
            e.printStackTrace();
            Log.d(TAG, "=== REFRESH SESSION FAILED (parse error) ===");
            if (callback != null) callback.onError("parse error");
        }
    }

    // Detects whether a failed login points to a changed password
    private boolean isPasswordChangeDetected(String errorMessage, JSONObject response) {
        // Matching is case-insensitive: an error of "Wrong OTP" lowercases to "wrong otp", which
        // contains "wrong", so the result is true. The msg field is checked only for the two
        // narrower phrases.
        if (errorMessage == null) errorMessage = "";

        String lowerError = errorMessage.toLowerCase();

        // Check error message for password-related keywords
        boolean hasPasswordError = lowerError.contains("password") ||
                lowerError.contains("invalid credential") ||
                lowerError.contains("wrong") ||
                lowerError.contains("incorrect");

        // Also check the response msg field
        String msg = response.optString("msg", "").toLowerCase();
        boolean hasPasswordMsg = msg.contains("password") ||
                msg.contains("invalid credential");

        boolean isDetected = hasPasswordError || hasPasswordMsg;

        Log.d(TAG, "Password change detection - error: '" + errorMessage +
                "', msg: '" + msg + "', detected: " + isDetected);

        return isDetected;
    }

    private void handleRefreshNetworkError(RefreshCallback callback, VolleyError error) {
        // Cleared so the next refresh may start; the callback always gets the generic "network
        // error", whatever the cause.
        refreshing = false;
        Log.e(TAG, "=== NETWORK ERROR ===");
        Log.e(TAG, "Error: " + (error.getMessage() != null ? error.getMessage() : "unknown"));
        if (error.getCause() != null) {
            Log.e(TAG, "Cause: " + error.getCause().getMessage());
        }
        error.printStackTrace();
        Log.d(TAG, "=== REFRESH SESSION FAILED (network error) ===");
        if (callback != null) callback.onError("network error");
    }
}
