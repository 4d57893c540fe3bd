/*
 * Handles the resend-OTP reply for ForgotPasswordActivity, switching to the UI thread before
 * touching the activity's overlay and resend link. Success starts a fresh countdown through
 * startResendTimer. Any failure, whether a false flag, bad JSON or a network error, re-enables the
 * link with its default label.
 */
package com.valmetec.nintyfive;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class ResendOtpCallback implements ApiService.ApiCallback {
    /**
     * Static entry points that run the private handlers directly, without the runOnUiThread hop,
     * so callers must already be on the UI thread.
     */
    static void invokeHandleResendOtpResponse(ResendOtpCallback callback, JSONObject response) { callback.handleResendOtpResponse(response); }
    static void invokeShowResendOtpError(ResendOtpCallback callback, String error) { callback.showResendOtpError(error); }

    private final ForgotPasswordActivity activity;

    ResendOtpCallback(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleResendOtpResponse(response));
    }

    private void handleResendOtpResponse(JSONObject response) {
        // Declared outside the try so the finally block can read it; a JSONException leaves it
        // false, so the link is restored.
        boolean success = false;
        try {
            success = response.getBoolean("success");
            if (success) {
                Toast.makeText(activity, "OTP resent to " + activity.currentMobileNumber, Toast.LENGTH_SHORT).show();
                // The finally block below leaves the link untouched on success, so the timer
                // controls its state and label during the countdown.
                activity.startResendTimer();
                android.util.Log.d("ForgotPassword", "OTP resent successfully to: " + activity.currentMobileNumber);
            } else {
                // The fixed text is used only when the reply has no 'error' value.
                String message = response.optString("error", "Failed to resend OTP");
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            android.util.Log.e("ForgotPassword", "Error parsing resend OTP response", e);
            Toast.makeText(activity, "Failed to resend OTP", Toast.LENGTH_LONG).show();
        } finally {
            if (activity.loadingHelper != null) {
                activity.loadingHelper.dismissIfVisible();
            }
            if (!success) {
                activity.resendOtpLink.setEnabled(true);
                activity.resendOtpLink.setText("Resend OTP");
            }
        }
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showResendOtpError(error));
    }

    private void showResendOtpError(String error) {
        android.util.Log.e("ForgotPassword", "Resend OTP error: " + error);
        Toast.makeText(activity, "Failed to resend OTP: " + error, Toast.LENGTH_LONG).show();
        if (activity.loadingHelper != null) {
            activity.loadingHelper.dismissIfVisible();
        }
        activity.resendOtpLink.setEnabled(true);
        activity.resendOtpLink.setText("Resend OTP");
    }
}
