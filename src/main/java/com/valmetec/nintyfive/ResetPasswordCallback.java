/*
 * Handles the password-update reply on the UI thread. On success it logs out through AuthManager,
 * clears the session entries in the user_session preferences and the saved credentials, dismisses
 * the overlay, then opens the login screen and finishes the activity. On failure it picks a
 * message, shows it and re-enables the reset button, so the user can retry with the same token.
 */
package com.valmetec.nintyfive;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPasswordCallback implements ApiService.ApiCallback {
    /**
     * Static entry points that run the private handlers directly, without the runOnUiThread hop,
     * so callers must already be on the UI thread.
     */
    static void invokeHandleResetPasswordResponse(ResetPasswordCallback callback, JSONObject response) { callback.handleResetPasswordResponse(response); }
    static void invokeShowResetPasswordError(ResetPasswordCallback callback, String error) { callback.showResetPasswordError(error); }

    private final ForgotPasswordActivity activity;

    ResetPasswordCallback(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleResetPasswordResponse(response));
    }

    private void handleResetPasswordResponse(JSONObject response) {
        try {
            // getBoolean throws when 'success' is missing or not a boolean; that lands in the
            // catch and is treated as a failure.
            boolean success = response.getBoolean("success");
            if (success) {
                String message = response.optString("message", "Password reset successfully!");
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                android.util.Log.d("ForgotPassword", "Password updated successfully for: " + activity.currentMobileNumber);
                
                // Clear all session-related state
                android.util.Log.d("ForgotPassword", "=== CLEARING SESSION STATE ===");
                
                // Clear AuthManager state
                if (activity.authManager != null && activity.authManager.isLoggedIn()) {
                    activity.authManager.logout();
                    android.util.Log.d("ForgotPassword", "User session cleared");
                }
                
                // Clear session token from SharedPreferences directly (backup)
                android.content.SharedPreferences prefs = activity.getSharedPreferences("user_session", android.content.Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor = prefs.edit();
                editor.remove("session_token");
                editor.putBoolean("is_logged_in", false);
                editor.apply();
                android.util.Log.d("ForgotPassword", "Session token removed from SharedPreferences");
                
                // Clear saved credentials to prevent automatic auto-login with old password
                // User must manually log in with the new password
                android.util.Log.d("ForgotPassword", "=== CLEARING SAVED CREDENTIALS ===");
                android.util.Log.d("ForgotPassword", "Preventing auto-login - user must log in manually with new password");
                com.valmetec.nintyfive.CredentialManager credentialManager = com.valmetec.nintyfive.CredentialManager.getInstance(activity);
                credentialManager.clearCredentials();
                android.util.Log.d("ForgotPassword", "Credentials cleared - auto-login disabled");
                android.util.Log.d("ForgotPassword", "============================");
                
                // Dismiss loading before navigation
                if (activity.loadingHelper != null) {
                    activity.loadingHelper.dismissIfVisible();
                }
                
                // Navigate to login screen - user must log in manually with new password
                activity.navigateToLogin();
            } else {
                // Message order is 'error', then 'msg', then a fixed text. The second isEmpty
                // check is needed because optString returns an empty string, not the default, when
                // 'msg' is present but empty.
                String message = response.optString("error", "");
                if (message.isEmpty()) {
                    message = response.optString("msg", "Failed to reset password");
                }
                if (message.isEmpty()) {
                    message = "Failed to reset password";
                }
                
                android.util.Log.e("ForgotPassword", "Update password failed: " + message);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                android.util.Log.e("ForgotPassword", "Full response: " + response.toString());
                if (activity.loadingHelper != null) {
                    activity.loadingHelper.dismissIfVisible();
                }
                activity.resetPasswordButton.setEnabled(true);
                activity.resetPasswordButton.setText("Reset Password");
            }
        } catch (JSONException e) {
            android.util.Log.e("ForgotPassword", "Error parsing update password response", e);
            // A reply that cannot be parsed is handled like a failed reset: the button is restored
            // so the user can try again.
            Toast.makeText(activity, "Failed to reset password", Toast.LENGTH_LONG).show();
            if (activity.loadingHelper != null) {
                activity.loadingHelper.dismissIfVisible();
            }
            activity.resetPasswordButton.setEnabled(true);
            activity.resetPasswordButton.setText("Reset Password");
        }
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showResetPasswordError(error));
    }

    private void showResetPasswordError(String error) {
        android.util.Log.e("ForgotPassword", "Update password error: " + error);
        Toast.makeText(activity, "Failed to reset password: " + error, Toast.LENGTH_LONG).show();
        if (activity.loadingHelper != null) {
            activity.loadingHelper.dismissIfVisible();
        }
        activity.resetPasswordButton.setEnabled(true);
        activity.resetPasswordButton.setText("Reset Password");
    }
}
