/*
 * Handles the result of submitting UPI and wallet payout details after OTP entry, on the
 * activity's main thread. The callback holds the four values that were submitted. On success it
 * copies them into the activity's current fields, hides the loading overlay, shows a toast and
 * reloads the details from the API. On failure it hides the overlay and shows the error text.
 */
package com.valmetec.nintyfive;

import android.util.Log;

import org.json.JSONObject;

/**
 * Created in the OTP dialog's verify handler and passed to the update-details API call, so it
 * keeps the exact values sent in that request.
 */
class SaveDetailsCallback implements ApiService.ApiCallback {
        static void dispatchError(SaveDetailsCallback callback, String error) { callback.onError(error); }
        void dispatchSuccess(JSONObject response, String upi, String phonepe, String paytm, String gpay) { onSuccess(response); }

        final UpiWalletDetailsActivity activity;
        final String upi;
        final String phonepe;
        final String paytm;
        final String gpay;

        SaveDetailsCallback(UpiWalletDetailsActivity activity, String upi, String phonepe, String paytm, String gpay) {
            this.activity = activity;
            this.upi = upi;
            this.phonepe = phonepe;
            this.paytm = paytm;
            this.gpay = gpay;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // View and field updates are posted to the main thread, whatever thread the API layer
            // calls back on.
            activity.runOnUiThread(() -> {
                Log.d("UpiWalletDetailsActivity", "updateWithdrawDetails RESPONSE=" + response);
                // Store the saved values, then reload from the API
                activity.currentUpi = upi;
                activity.currentPhonepe = phonepe;
                activity.currentPaytm = paytm;
                activity.currentGpay = gpay;
                if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
                activity.showToast("UPI/Wallet details updated successfully");
                activity.loadUpiWalletDetailsFromApi();
            });
        }

        @Override
        public void onError(String error) {
            // Unlike success, no reload happens here, so the form keeps what the user typed and
            // can be saved again.
            activity.runOnUiThread(() -> {
                Log.e("UpiWalletDetailsActivity", "updateWithdrawDetails ERROR=" + error);
                if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
                activity.showToast("Update failed: " + error);
            });
        }
    }
