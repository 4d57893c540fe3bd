/*
 * Handles the verify-OTP reply on the UI thread. Only a reply with success true and a non-empty
 * token marks the activity verified, stores the typed OTP and moves to the new-password card, and
 * the resend countdown is then stopped. Every other outcome shows a toast and leaves the user on
 * the OTP card to try again.
 */
package com.valmetec.nintyfive;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

// Handles the verify-OTP response: extracts the api_token (checks api_token, then token, then session, then session_token), stores it with the OTP and shows the new-password card
class VerifyOtpCallback implements ApiService.ApiCallback {
    /**
     * Static entry points that run the private handlers directly, without the runOnUiThread hop,
     * so callers must already be on the UI thread.
     */
    static void invokeHandleVerifyOtpResponse(VerifyOtpCallback callback, JSONObject response, String otp) { callback.handleVerifyOtpResponse(response, otp); }
    static void invokeShowVerifyOtpError(VerifyOtpCallback callback, String error) { callback.showVerifyOtpError(error); }

    private final ForgotPasswordActivity activity;
    /**
     * The OTP as typed; it is copied to currentOtp only after the server accepts it.
     */
    private final String otp;

    VerifyOtpCallback(ForgotPasswordActivity activity, String otp) {
        this.activity = activity;
        this.otp = otp;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleVerifyOtpResponse(response, otp));
    }

    private void handleVerifyOtpResponse(JSONObject response, String otp) {
        try {
            android.util.Log.d("ForgotPassword", "verifyForgotOTP Response keys: " + response.names());
            
            boolean success = response.getBoolean("success");
            if (success) {
                // Extract api_token from response
                activity.apiToken = response.optString("api_token", "");
                if (activity.apiToken.isEmpty()) {
                    activity.apiToken = response.optString("token", "");
                }
                if (activity.apiToken.isEmpty()) {
                    activity.apiToken = response.optString("session", "");
                }
                if (activity.apiToken.isEmpty()) {
                    activity.apiToken = response.optString("session_token", "");
                }
                
                // Validate that api_token was received
                if (activity.apiToken == null || activity.apiToken.isEmpty()) {
                    android.util.Log.e("ForgotPassword", "api_token not received in verifyForgotOTP response");
                    android.util.Log.e("ForgotPassword", "Full verifyForgotOTP response: " + response.toString());
                    Toast.makeText(activity, "Error: Session token not received. Please try again.", Toast.LENGTH_LONG).show();
                    activity.verifyOtpButton.setEnabled(true);
                    activity.verifyOtpButton.setText("Verify OTP");
                    // This return still runs the finally block, which dismisses the overlay and
                    // resets the button again.
                    return;
                }
                
                // Set only after the token check, so the check on isOtpVerified and apiToken in
                // handleResetPassword can pass only from this point on.
                activity.isOtpVerified = true;
                activity.currentOtp = otp; // Store OTP for password update API
                
                android.util.Log.d("ForgotPassword", "api_token received (length: " + activity.apiToken.length() + ")");
                
                Toast.makeText(activity, "OTP verified successfully", Toast.LENGTH_SHORT).show();
                activity.showNewPasswordCard();
                // Stopping the countdown keeps its onFinish from re-enabling the resend link;
                // handleResendOtp ignores taps anyway now that isOtpVerified is true.
                if (activity.resendTimer != null) {
                    activity.resendTimer.cancel();
                }
                android.util.Log.d("ForgotPassword", "OTP verified successfully for: " + activity.currentMobileNumber);
            } else {
                // A false success leaves isOtpVerified and apiToken unchanged and does not store
                // the typed OTP.
                String message = response.optString("error", "Invalid OTP");
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            android.util.Log.e("ForgotPassword", "Error parsing verify OTP response", e);
            Toast.makeText(activity, "Failed to verify OTP", Toast.LENGTH_LONG).show();
        } finally {
            if (activity.loadingHelper != null) {
                activity.loadingHelper.dismissIfVisible();
            }
            // Resets the button on every path, including success, where the OTP card is already
            // hidden.
            activity.verifyOtpButton.setEnabled(true);
            activity.verifyOtpButton.setText("Verify OTP");
        }
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showVerifyOtpError(error));
    }

    private void showVerifyOtpError(String error) {
        android.util.Log.e("ForgotPassword", "Verify OTP error: " + error);
        Toast.makeText(activity, "Failed to verify OTP: " + error, Toast.LENGTH_LONG).show();
        if (activity.loadingHelper != null) {
            activity.loadingHelper.dismissIfVisible();
        }
        activity.verifyOtpButton.setEnabled(true);
        activity.verifyOtpButton.setText("Verify OTP");
    }
}
