package com.valmetec.nintyfive;

import app.common.OtpRequiredCheck;

import android.util.Log;

import org.json.JSONObject;

/**
 * Decides after the OTP send whether to show the OTP dialog or, if the server says no OTP is
 * needed, to update at once.
 */
class SendOtpCallback implements ApiService.ApiCallback {
        final UpiWalletDetailsActivity activity;
        final String upi;
        final String phonepe;
        final String paytm;
        final String gpay;

        SendOtpCallback(UpiWalletDetailsActivity activity, String upi, String phonepe, String paytm, String gpay) {
            this.activity = activity;
            this.upi = upi;
            this.phonepe = phonepe;
            this.paytm = paytm;
            this.gpay = gpay;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> {
                Log.d("UpiWalletDetailsActivity", "sendOTP RESPONSE=" + response);
                // Hidden before branching; the no-OTP path then shows it again for the update
                // call.
                if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
                
                // Check if OTP is required based on server response
                try {
                    boolean isOtpRequired = OtpRequiredCheck.isOtpRequired(response);
                    
                    if (!isOtpRequired) {
                        Log.d("UpiWalletDetailsActivity", "OTP not required, proceeding to update UPI/Wallet details");
                        if (activity.loadingHelper != null) {
                            activity.loadingHelper.showMessage("Updating details...");
                        }
                        
                        // Same argument layout as the OTP path in showCustomOtpDialog, but with a
                        // null OTP; keep both calls in step.
                        activity.apiService.updateWithdrawDetails(
                            activity.sessionToken,
                            activity.userId,
                            null, // no OTP needed
                            upi.isEmpty() ? null : upi,
                            "",
                            "",
                            "",
                            "",
                            "",
                            phonepe.isEmpty() ? null : phonepe,
                            paytm.isEmpty() ? null : paytm,
                            gpay.isEmpty() ? null : gpay,
                            new UpdateDetailsCallback(this)
                        );
                        return;
                    }
                    
                    // Show OTP dialog as usual
                    activity.showCustomOtpDialog(upi, phonepe, paytm, gpay);
                } catch (Exception e) {
                    // If the response cannot be read, the OTP dialog is shown so the update still
                    // needs an OTP.
                    Log.e("UpiWalletDetailsActivity", "Error parsing OTP response", e);
                    activity.showCustomOtpDialog(upi, phonepe, paytm, gpay);
                }
            });
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(() -> {
                Log.e("UpiWalletDetailsActivity", "sendOTP ERROR=" + error);
                if (activity.loadingHelper != null) activity.loadingHelper.dismissIfVisible();
                activity.showToast("Failed to send OTP: " + error);
            });
        }
    }
