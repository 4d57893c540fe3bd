/*
 * Handles the reply to the request that sends an OTP before withdrawal payment details are
 * updated, doing all view work on the owner activity's UI thread. On success it hides the loader
 * and asks OtpRequiredCheck whether the server wants an OTP. If not, it submits the update at once
 * with a null OTP and chains an UpdateAfterOtpCallback. If an OTP is needed, or reading the reply
 * throws, it opens the activity's OTP dialog with the same captured values. On error it hides the
 * loader and shows a toast.
 */
package com.valmetec.nintyfive;

import app.common.OtpRequiredCheck;

import android.util.Log;

import org.json.JSONObject;

/**
 * Callback for sendWithdrawDetailsOtp API
 */
class OtpRequestCallback implements ApiService.ApiCallback {
    /**
     * Static entry that runs the error path on the calling thread, without the runOnUiThread post
     * that onError performs.
     */
    static void dispatchError(OtpRequestCallback callback, String error) { callback.handleError(error); }

    
    /**
     * Activity whose loader, session data, QR state and dialogs this callback drives;
     * UpdateAfterOtpCallback also reaches the activity through this field.
     */
    public final PaymentDetailsActivity owner;
    /**
     * These nine values are the trimmed form fields captured when Save was tapped.
     * savePaymentDetails substitutes empty strings for missing views, so they are never null, and
     * handleSuccess calls isEmpty on each.
     */
    public final String upi;
    public final String accountNumber;
    public final String accountHolderName;
    public final String branchName;
    public final String ifscCode;
    public final String bankName;
    public final String phonepe;
    public final String paytm;
    public final String gpay;
    
    public OtpRequestCallback(PaymentDetailsActivity owner, String upi, String accountNumber, String accountHolderName,
                               String branchName, String ifscCode, String bankName, String phonepe, String paytm, String gpay) {
        this.owner = owner;
        this.upi = upi;
        this.accountNumber = accountNumber;
        this.accountHolderName = accountHolderName;
        this.branchName = branchName;
        this.ifscCode = ifscCode;
        this.bankName = bankName;
        this.phonepe = phonepe;
        this.paytm = paytm;
        this.gpay = gpay;
    }
    
    @Override
    public void onSuccess(JSONObject data) {
        // handleSuccess touches views and dialogs, so it is posted with runOnUiThread, which runs
        // at once if already on the main thread.
        owner.runOnUiThread(() -> handleSuccess(data, upi, accountNumber, accountHolderName, branchName, ifscCode, bankName, phonepe, paytm, gpay));
    }
    
    private void handleSuccess(JSONObject data, String upi, String accountNumber, String accountHolderName,
                                String branchName, String ifscCode, String bankName, String phonepe, String paytm, String gpay) {
        Log.d("PaymentDetailsActivity", "sendOTP RESPONSE=" + data);
        // The "Sending OTP" loader is dismissed before either branch shows its own UI.
        if (PaymentDetailsActivity.getLoadingHelper(owner) != null) PaymentDetailsActivity.getLoadingHelper(owner).dismissIfVisible();
        try {
            // The result of isOtpRequired picks the branch. An exception thrown here or in the
            // direct submit below lands in the catch, which falls back to the OTP dialog.
            if (!OtpRequiredCheck.isOtpRequired(data)) {
                // OTP not required by server — proceed with the update directly
                Log.d("PaymentDetailsActivity", "OTP not required, proceeding to update payment details");
                // Show a loading indicator while the update request is in flight
                if (PaymentDetailsActivity.getLoadingHelper(owner) != null) {
                    // The second loader covers the direct update; UpdateAfterOtpCallback or
                    // handleUpdateWithdrawResponse dismisses it.
                    PaymentDetailsActivity.getLoadingHelper(owner).showOverlayOnUi("Updating payment details...", false);
                }
                // This matches the dialog's verify call except that the OTP is null. Each empty
                // field becomes null, so blank fields carry no value, and the pending QR and
                // remove flag are read from the activity at this moment.
                PaymentDetailsActivity.getApiService(owner).updateWithdrawDetailsInternal(
                        PaymentDetailsActivity.getSessionToken(owner),
                        PaymentDetailsActivity.getUserId(owner),
                        null,  // No OTP
                        upi.isEmpty() ? null : upi,
                        accountNumber.isEmpty() ? null : accountNumber,
                        accountHolderName.isEmpty() ? null : accountHolderName,
                        branchName.isEmpty() ? null : branchName,
                        ifscCode.isEmpty() ? null : ifscCode,
                        bankName.isEmpty() ? null : bankName,
                        phonepe.isEmpty() ? null : phonepe,
                        paytm.isEmpty() ? null : paytm,
                        gpay.isEmpty() ? null : gpay,
                        PaymentDetailsActivity.getPendingQrBase64(owner),
                        PaymentDetailsActivity.isRemoveQrRequested(owner),
                        new UpdateAfterOtpCallback(this)
                );
                // The return stops the OTP dialog from also opening after a direct submit.
                return;
            }
            // OTP is required — show the custom OTP dialog
            PaymentDetailsActivity.forwardShowCustomOtpDialog(owner, accountNumber, accountHolderName, ifscCode, bankName, branchName,
                    upi, phonepe, paytm, gpay);
        } catch (Exception e) {
            // If the reply cannot be read, the user still gets the OTP dialog rather than being
            // left with no next step.
            Log.e("PaymentDetailsActivity", "Error parsing OTP response", e);
            PaymentDetailsActivity.forwardShowCustomOtpDialog(owner, accountNumber, accountHolderName, ifscCode, bankName, branchName,
                    upi, phonepe, paytm, gpay);
        }
    }
    
    @Override
    public void onError(String error) {
        // Posted to the UI thread for the same reason as onSuccess.
        owner.runOnUiThread(() -> handleError(error));
    }
    
    private void handleError(String error) {
        if (PaymentDetailsActivity.getLoadingHelper(owner) != null) PaymentDetailsActivity.getLoadingHelper(owner).dismissIfVisible();
        Log.e("PaymentDetailsActivity", "sendOTP ERROR=" + error);
        // The save stops here. The form keeps its values, so the user can tap Save again to retry.
        PaymentDetailsActivity.forwardToast(owner, "Failed to send OTP: " + error);
    }
}
