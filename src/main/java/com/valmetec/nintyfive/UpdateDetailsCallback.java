/*
 * Handles the result of the update submitted from the OTP dialog, posting both outcomes to the
 * owner's UI thread. A success goes to the activity's shared handler, which checks the success
 * flag and closes the screen. An error dismisses the loader, logs it, and shows "Update failed:"
 * followed by the message.
 */
package com.valmetec.nintyfive;

import android.util.Log;

import org.json.JSONObject;

/**
 * Callback for updateWithdrawDetailsInternal API with OTP
 */
class UpdateDetailsCallback implements ApiService.ApiCallback {
    /**
     * Static entries run the handlers on the calling thread, skipping the UI-thread post.
     */
    static void dispatchSuccess(UpdateDetailsCallback callback, JSONObject data) { callback.handleSuccess(data); }
    static void dispatchError(UpdateDetailsCallback callback, String error) { callback.handleError(error); }

    
    public final PaymentDetailsActivity owner;
    
    public UpdateDetailsCallback(PaymentDetailsActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSuccess(JSONObject data) {
        owner.runOnUiThread(() -> handleSuccess(data));
    }
    
    private void handleSuccess(JSONObject data) {
        PaymentDetailsActivity.forwardUpdateWithdrawResponse(owner, data);
    }
    
    @Override
    public void onError(String error) {
        owner.runOnUiThread(() -> handleError(error));
    }
    
    private void handleError(String error) {
        // Dismisses the loader the OTP dialog showed before it submitted.
        if (PaymentDetailsActivity.getLoadingHelper(owner) != null) PaymentDetailsActivity.getLoadingHelper(owner).dismissIfVisible();
        Log.e("PaymentDetailsActivity", "updateWithdrawDetails ERROR=" + error);
        PaymentDetailsActivity.forwardToast(owner, "Update failed: " + error);
    }
}
