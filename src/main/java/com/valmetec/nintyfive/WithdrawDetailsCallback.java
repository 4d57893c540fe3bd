/*
 * Fills the payment details screen from the getWithdrawDetails reply and chooses which mode to
 * show. It takes the details object from "data", or else from "bank_details". It copies the bank,
 * UPI and wallet fields into the form and the activity's cache, stores the saved QR URL and resets
 * pending QR state. It then shows the saved-details view if any method is present, or the empty
 * form if none is. Missing details, parse errors and request errors all end on the empty form, and
 * the loader is dismissed on every path.
 */
package com.valmetec.nintyfive;

import android.util.Log;

import org.json.JSONObject;

/**
 * Callback for getWithdrawDetails API
 */
class WithdrawDetailsCallback implements ApiService.ApiCallback {
    /**
     * Static entries run the handlers on the calling thread, skipping the UI-thread post.
     */
    static void dispatchSuccess(WithdrawDetailsCallback callback, JSONObject response) { callback.handleSuccess(response); }
    static void dispatchError(WithdrawDetailsCallback callback, String error) { callback.handleError(error); }

    
    public final PaymentDetailsActivity owner;
    
    public WithdrawDetailsCallback(PaymentDetailsActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        owner.runOnUiThread(() -> handleSuccess(response));
    }
    
    private void handleSuccess(JSONObject response) {
        // The loader is dismissed before parsing and again in the finally block.
        if (PaymentDetailsActivity.getLoadingHelper(owner) != null) PaymentDetailsActivity.getLoadingHelper(owner).dismissIfVisible();
        try {
            Log.d("PaymentDetailsActivity", "getWithdrawDetails RESPONSE=" + response);
            
            JSONObject data = null;
            // "data" wins when both keys exist. getJSONObject throws if the value is not an
            // object, which sends control to the catch and the empty form.
            if (response.has("data")) {
                data = response.getJSONObject("data");
            } else if (response.has("bank_details")) {
                data = response.getJSONObject("bank_details");
            }
            
            if (data != null) {
                // The empty-string fallbacks mean absent keys become "" rather than null, which
                // the isEmpty checks below rely on.
                String bankName = data.optString("bank", "");
                String accountNumber = data.optString("acno", "");
                String ifscCode = data.optString("ifsc", "");
                String accountHolderName = data.optString("name", "");
                String branchName = data.optString("branch", "");
                
                // Populate fields
                if (PaymentDetailsActivity.getBankNameEditText(owner) != null) PaymentDetailsActivity.getBankNameEditText(owner).setText(bankName);
                // The form fields are filled even when the display view will be shown, so tapping
                // Edit opens with the saved values.
                if (PaymentDetailsActivity.getAccountNumberEditText(owner) != null) PaymentDetailsActivity.getAccountNumberEditText(owner).setText(accountNumber);
                if (PaymentDetailsActivity.getIfscCodeEditText(owner) != null) PaymentDetailsActivity.getIfscCodeEditText(owner).setText(ifscCode);
                if (PaymentDetailsActivity.getAccountHolderNameEditText(owner) != null) PaymentDetailsActivity.getAccountHolderNameEditText(owner).setText(accountHolderName);
                if (PaymentDetailsActivity.getBranchNameEditText(owner) != null) PaymentDetailsActivity.getBranchNameEditText(owner).setText(branchName);
                
                // Update selected bank name
                PaymentDetailsActivity.setSelectedBankName(owner, bankName);
                
                // Populate UPI / Payment Under Withdraw fields
                String upi = data.optString("upi", "");
                String phonepe = data.optString("phonepe", "");
                String paytm = data.optString("paytm", "");
                String gpay = data.optString("gpay", "");
                
                // Store cached values
                PaymentDetailsActivity.setCurrentUpi(owner, upi);
                // Cached copies of the loaded UPI and wallet values, stored on the activity.
                PaymentDetailsActivity.setCurrentPhonepe(owner, phonepe);
                PaymentDetailsActivity.setCurrentPaytm(owner, paytm);
                PaymentDetailsActivity.setCurrentGpay(owner, gpay);
                
                // Populate UPI fields
                if (PaymentDetailsActivity.getUpiEditText(owner) != null) PaymentDetailsActivity.getUpiEditText(owner).setText(upi);
                if (PaymentDetailsActivity.getPhonepeEditText(owner) != null) PaymentDetailsActivity.getPhonepeEditText(owner).setText(phonepe);
                if (PaymentDetailsActivity.getPaytmEditText(owner) != null) PaymentDetailsActivity.getPaytmEditText(owner).setText(paytm);
                if (PaymentDetailsActivity.getGpayEditText(owner) != null) PaymentDetailsActivity.getGpayEditText(owner).setText(gpay);

                // Store saved QR code URL ("null" is treated as no QR)
                PaymentDetailsActivity.setCurrentQrUrl(owner, data.optString("qr_code", ""));
                // optString can return the text "null" for a JSON null, so it is mapped to empty,
                // which means no QR.
                if ("null".equalsIgnoreCase(PaymentDetailsActivity.getCurrentQrUrl(owner))) {
                    PaymentDetailsActivity.setCurrentQrUrl(owner, "");
                }
                // Reset transient QR state on fresh data load
                PaymentDetailsActivity.clearPendingQr(owner);
                // Must run before applyQrToViewsOf, which reads both QR flags.
                PaymentDetailsActivity.clearRemoveQrRequested(owner);
                PaymentDetailsActivity.applyQrToViewsOf(owner, PaymentDetailsActivity.getCurrentQrUrl(owner));

                // Decide whether to show saved details view or empty form.
                boolean hasBank = !bankName.isEmpty() || !accountNumber.isEmpty();
                // A bank name alone counts as bank data here, while the save check counts only an
                // account number.
                boolean hasUpi = !upi.isEmpty() || !phonepe.isEmpty() || !paytm.isEmpty() || !gpay.isEmpty();
                boolean hasQr = PaymentDetailsActivity.getCurrentQrUrl(owner) != null
                        && !PaymentDetailsActivity.getCurrentQrUrl(owner).isEmpty();

                // For example, a reply holding only "upi":"x@y" shows the details view, and one
                // with all fields empty and no QR shows the form.
                if (!hasBank && !hasUpi && !hasQr) {
                    PaymentDetailsActivity.forwardShowPaymentForm(owner);
                } else {
                    PaymentDetailsActivity.forwardShowPaymentDetails(owner, bankName, accountNumber, ifscCode, accountHolderName, branchName,
                            upi, phonepe, paytm, gpay);
                }
            } else {
                // No details -> show empty form so user can add
                PaymentDetailsActivity.forwardShowPaymentForm(owner);
            }
        } catch (Exception e) {
            Log.e("PaymentDetailsActivity", "Error parsing getWithdrawDetails", e);
            // Any exception, including a null response, falls back to the empty form so details
            // can still be entered.
            PaymentDetailsActivity.forwardShowPaymentForm(owner);
        } finally {
            // Runs on every path, including after a parse failure.
            if (PaymentDetailsActivity.getLoadingHelper(owner) != null) PaymentDetailsActivity.getLoadingHelper(owner).dismissIfVisible();
        }
    }
    
    @Override
    public void onError(String error) {
        owner.runOnUiThread(() -> handleError(error));
    }
    
    private void handleError(String error) {
        if (PaymentDetailsActivity.getLoadingHelper(owner) != null) PaymentDetailsActivity.getLoadingHelper(owner).dismissIfVisible();
        Log.e("PaymentDetailsActivity", "getWithdrawDetails ERROR=" + error);
        // A failed load shows the empty form, which has no saved values filled in, so the user can
        // still enter details.
        PaymentDetailsActivity.forwardShowPaymentForm(owner);
    }
}
