package com.valmetec.nintyfive;

import org.json.JSONObject;

/**
 * Result handler for the no-OTP update; it reaches the activity through the SendOtpCallback that
 * created it.
 */
class UpdateDetailsCallback implements ApiService.ApiCallback {
        final SendOtpCallback sendOtpCallback;

        UpdateDetailsCallback(SendOtpCallback sendOtpCallback) {
            this.sendOtpCallback = sendOtpCallback;
        }

        @Override
        public void onSuccess(JSONObject response) {
            sendOtpCallback.activity.runOnUiThread(() -> {
                if (sendOtpCallback.activity.loadingHelper != null) sendOtpCallback.activity.loadingHelper.dismissIfVisible();
                sendOtpCallback.activity.showToast("UPI/Wallet details updated successfully");
                // Closes the screen once the update succeeds, with no reload of the saved details.
                sendOtpCallback.activity.finish();
            });
        }

        @Override
        public void onError(String error) {
            sendOtpCallback.activity.runOnUiThread(() -> {
                if (sendOtpCallback.activity.loadingHelper != null) sendOtpCallback.activity.loadingHelper.dismissIfVisible();
                sendOtpCallback.activity.showToast("Failed to update: " + error);
            });
        }
    }
