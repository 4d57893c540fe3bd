/*
 * Takes the reply to a send-OTP request on the UI thread, along with the number that was sent. On
 * success it stores that number in the activity, then either moves to the OTP card with a resend
 * countdown or, when the reply says no OTP is required, opens the WhatsApp request to an admin. On
 * failure it builds a message from the reply, rewords not-registered errors and marks the mobile
 * field. The finally block always dismisses the overlay.
 */
package com.valmetec.nintyfive;

import app.common.OtpRequiredCheck;

import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

// Handles the send-OTP response of the forgot-password screen
class SendOtpCallback implements ApiService.ApiCallback {
    /**
     * Static entry points that run the private handlers directly, without the runOnUiThread hop,
     * so callers must already be on the UI thread.
     */
    static void invokeHandleSendOtpResponse(SendOtpCallback callback, JSONObject response, String mobileNumber) { callback.handleSendOtpResponse(response, mobileNumber); }
    static void invokeShowSendOtpError(SendOtpCallback callback, String error, String mobileNumber) { callback.showSendOtpError(error, mobileNumber); }

    private final ForgotPasswordActivity activity;
    /**
     * The number as typed when the request was made; it is copied to currentMobileNumber only on
     * success.
     */
    private final String mobileNumber;

    SendOtpCallback(ForgotPasswordActivity activity, String mobileNumber) {
        this.activity = activity;
        this.mobileNumber = mobileNumber;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleSendOtpResponse(response, mobileNumber));
    }

    private void handleSendOtpResponse(JSONObject response, String mobileNumber) {
        try {
            android.util.Log.d("ForgotPassword", "=== SEND OTP API RESPONSE RECEIVED ===");
            android.util.Log.d("ForgotPassword", "Full Response: " + response.toString());
            
            // getBoolean throws when 'success' is missing or not a boolean, which sends control to
            // the catch with a generic toast.
            boolean success = response.getBoolean("success");
            android.util.Log.d("ForgotPassword", "Response Success: " + success);
            
            if (success) {
                activity.currentMobileNumber = mobileNumber;
                // OtpRequiredCheck decides from the reply itself, so this path follows the server
                // rather than AppConfig.
                if (OtpRequiredCheck.isOtpRequired(response)) {
                    // Show OTP verification screen ONLY when OTP is enabled in backend
                    Toast.makeText(activity, "OTP sent to " + mobileNumber, Toast.LENGTH_SHORT).show();
                    activity.forgotPasswordForm.setVisibility(View.GONE);
                    activity.showOtpVerificationCard();
                    // On this path the button stays disabled, because the form is hidden before
                    // the finally block checks it. It is re-enabled when the user goes back or
                    // changes the number.
                    activity.startResendTimer();
                    android.util.Log.d("ForgotPassword", "OTP sent successfully to: " + mobileNumber);
                } else {
                    // OTP disabled: ask admin via WhatsApp for password reset
                    android.util.Log.d("ForgotPassword", "OTP not required - redirecting to WhatsApp password request");
                    if (activity.loadingHelper != null) {
                        activity.loadingHelper.dismissIfVisible();
                    }
                    activity.sendOtpButton.setEnabled(true);
                    activity.sendOtpButton.setText(R.string.request_password_via_whatsapp);
                    Toast.makeText(activity, activity.getString(R.string.password_reset_otp_disabled_message), Toast.LENGTH_LONG).show();
                    activity.openWhatsAppPasswordResetRequest(mobileNumber);
                }
            } else {
                android.util.Log.e("ForgotPassword", "=== SEND OTP FAILED ===");
                android.util.Log.e("ForgotPassword", "Response Success: false");
                android.util.Log.e("ForgotPassword", "Full Response: " + response.toString());
                
                String errorDetail = response.optString("error", "");
                String message = response.optString("message", "");
                String errorFromErrors = activity.extractErrorMessage(response);
                
                android.util.Log.e("ForgotPassword", "Error Field: " + errorDetail);
                android.util.Log.e("ForgotPassword", "Message Field: " + message);
                android.util.Log.e("ForgotPassword", "Extracted Error from errors object: " + errorFromErrors);
                android.util.Log.e("ForgotPassword", "Mobile Number: " + mobileNumber);
                android.util.Log.e("ForgotPassword", "=========================");
                
                // Priority is the message from the errors object, then 'error', then 'message',
                // then a fixed text. Example: with no errors entry and 'error' set to 'Mobile is
                // invalid', that text is chosen.
                String errorMessage = !errorFromErrors.isEmpty() ? errorFromErrors : (!errorDetail.isEmpty() ? errorDetail : message);
                if (errorMessage.isEmpty()) {
                    errorMessage = "Failed to send OTP";
                }
                
                // Show professional message if mobile is not registered (case-insensitive check)
                String errorMessageLower = errorMessage.toLowerCase();
                if (errorMessageLower.contains("selected mobile is invalid") || 
                    errorMessageLower.contains("user not found") ||
                    errorMessageLower.contains("mobile is invalid") ||
                    (errorMessageLower.contains("invalid") && errorMessageLower.contains("mobile"))) {
                    errorMessage = "This mobile number is not registered. Please check and try again.";
                    // Show in mobile field as well
                    activity.mobileEditText.setError("Mobile number not registered");
                    activity.mobileEditText.requestFocus();
                }
                
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            android.util.Log.e("ForgotPassword", "=== JSON PARSING ERROR ===");
            android.util.Log.e("ForgotPassword", "Error parsing send OTP response", e);
            android.util.Log.e("ForgotPassword", "Response String: " + (response != null ? response.toString() : "null"));
            android.util.Log.e("ForgotPassword", "Mobile Number: " + mobileNumber);
            android.util.Log.e("ForgotPassword", "Exception Message: " + e.getMessage());
            android.util.Log.e("ForgotPassword", "Exception Stack Trace:", e);
            android.util.Log.e("ForgotPassword", "===========================");
            Toast.makeText(activity, "Failed to send OTP", Toast.LENGTH_LONG).show();
        } finally {
            if (activity.loadingHelper != null) {
                activity.loadingHelper.dismissIfVisible();
            }
            // Re-enables the button only while the mobile form is showing, which covers failures
            // and the no-OTP path; once the OTP card is open, the button is left disabled.
            if (activity.forgotPasswordForm.getVisibility() == View.VISIBLE) {
                activity.sendOtpButton.setEnabled(true);
                activity.sendOtpButton.setText("Send OTP");
            }
        }
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> showSendOtpError(error, mobileNumber));
    }

    /**
     * Network-level failure: the form is still showing, so the button is always re-enabled here.
     */
    private void showSendOtpError(String error, String mobileNumber) {
        android.util.Log.e("ForgotPassword", "=== SEND OTP API ERROR ===");
        android.util.Log.e("ForgotPassword", "Error Message: " + error);
        android.util.Log.e("ForgotPassword", "Mobile Number: " + mobileNumber);
        android.util.Log.e("ForgotPassword", "Error occurred in ApiService callback");
        android.util.Log.e("ForgotPassword", "===========================");
        
        Toast.makeText(activity, "Failed to send OTP: " + error, Toast.LENGTH_LONG).show();
        if (activity.loadingHelper != null) {
            activity.loadingHelper.dismissIfVisible();
        }
        activity.sendOtpButton.setEnabled(true);
        activity.sendOtpButton.setText("Send OTP");
    }
}
