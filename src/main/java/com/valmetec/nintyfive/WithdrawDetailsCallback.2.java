package com.valmetec.nintyfive;

import android.util.Log;

import org.json.JSONObject;

/**
 * Runs on the UI thread because it changes views and activity fields directly.
 */
class WithdrawDetailsCallback implements ApiService.ApiCallback {
        final UpiWalletDetailsActivity activity;

        WithdrawDetailsCallback(UpiWalletDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> {
                try {
                    Log.d("UpiWalletDetailsActivity", "getWithdrawDetails RESPONSE=" + response);
                    JSONObject payload = null;
                    // A "data" object wins over "bank_details"; if both are missing, stored
                    // details are cleared and the empty form is shown.
                    if (response.has("data")) {
                        payload = response.getJSONObject("data");
                    } else if (response.has("bank_details")) {
                        payload = response.getJSONObject("bank_details");
                    }
                    if (payload != null) {
                        // optString with "" keeps the activity's fields non-null, which the
                        // isEmpty checks rely on.
                        String upi = payload.optString("upi", "");
                        String phonepe = payload.optString("phonepe", "");
                        String paytm = payload.optString("paytm", "");
                        String gpay = payload.optString("gpay", "");
                        
                        // The stored values are set before the display is built, so a later Edit
                        // click sees them as existing details.
                        activity.currentUpi = upi;
                        activity.currentPhonepe = phonepe;
                        activity.currentPaytm = paytm;
                        activity.currentGpay = gpay;
                        
                        if (activity.upiEditText != null) activity.upiEditText.setText(upi);
                        if (activity.phonepeEditText != null) activity.phonepeEditText.setText(phonepe);
                        if (activity.paytmEditText != null) activity.paytmEditText.setText(paytm);
                        if (activity.gpayEditText != null) activity.gpayEditText.setText(gpay);
                        
                        activity.showUpiWalletDetailsFromData(upi, phonepe, paytm, gpay);
                    } else {
                        // No payment method details present – clear current values and show form
                        activity.currentUpi = "";
                        activity.currentPhonepe = "";
                        activity.currentPaytm = "";
                        activity.currentGpay = "";
                        activity.showUpiWalletDetailsForm();
                    }
                    // The overlay is hidden on every path, including parse errors and onError, so
                    // it cannot stay on screen.
                    if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
                } catch (Exception e) {
                    Log.e("UpiWalletDetailsActivity", "Error parsing getWithdrawDetails", e);
                    activity.showUpiWalletDetailsForm();
                    if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
                }
            });
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(() -> {
                Log.e("UpiWalletDetailsActivity", "getWithdrawDetails ERROR=" + error);
                activity.showUpiWalletDetailsForm();
                if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
            });
        }
    }
