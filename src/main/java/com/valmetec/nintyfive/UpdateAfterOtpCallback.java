/*
 * Handles the result of the update sent with no OTP, posting both outcomes to the UI thread of the
 * activity reached through the OtpRequestCallback that created it. A success goes to the
 * activity's shared response handler, the same one the OTP route uses. An error hides the loader
 * and shows "Failed to update:" followed by the message.
 */
package com.valmetec.nintyfive;

import org.json.JSONObject;

/**
 * Callback for updateWithdrawDetailsInternal called when no OTP is required
 */
class UpdateAfterOtpCallback implements ApiService.ApiCallback {
    /**
     * Static entries run the handlers on the calling thread, skipping the UI-thread post.
     */
    static void dispatchSuccess(UpdateAfterOtpCallback callback, JSONObject data) { callback.handleSuccess(data); }
    static void dispatchError(UpdateAfterOtpCallback callback, String error) { callback.handleError(error); }

    
    /**
     * Kept only to reach its owner activity.
     */
    public final OtpRequestCallback otpRequestCallback;
    
    public UpdateAfterOtpCallback(OtpRequestCallback otpRequestCallback) {
        this.otpRequestCallback = otpRequestCallback;
    }
    
    @Override
    public void onSuccess(JSONObject data) {
        otpRequestCallback.owner.runOnUiThread(() -> handleSuccess(data));
    }
    
    private void handleSuccess(JSONObject data) {
        PaymentDetailsActivity.forwardUpdateWithdrawResponse(otpRequestCallback.owner, data);
    }
    
    @Override
    public void onError(String error) {
        otpRequestCallback.owner.runOnUiThread(() -> handleError(error));
    }
    
    private void handleError(String error) {
        // Dismisses the "Updating payment details" loader that OtpRequestCallback showed.
        if (PaymentDetailsActivity.getLoadingHelper(otpRequestCallback.owner) != null) PaymentDetailsActivity.getLoadingHelper(otpRequestCallback.owner).dismissIfVisible();
        PaymentDetailsActivity.forwardToast(otpRequestCallback.owner, "Failed to update: " + error);
    }
}
