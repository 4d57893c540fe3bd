/*
 * Receives the result of the payment request started by BankDepositActivity and, through that
 * activity's static accessors, restores its loading overlay, submitting flag and submit button
 * before reporting the outcome in a toast. On a successful response it refreshes the wallet and,
 * once that completes, posts navigation to HomeActivity on the UI thread and finishes the deposit
 * screen.
 */
package com.valmetec.nintyfive;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Payment request API callback
 */
class PaymentCallback implements ApiService.ApiCallback {
    /**
     * Static entry points to the private navigation steps; postToUi takes the same path that the
     * wallet-refresh callback uses.
     */
    static void openHome(PaymentCallback callback) { callback.navigateToHome(); }
    static void postToUi(PaymentCallback callback) { callback.scheduleUiUpdate(); }

    public final BankDepositActivity bankDepositActivity;
    
    public PaymentCallback(BankDepositActivity activity) {
        super();
        this.bankDepositActivity = activity;
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        BankDepositActivity activity = this.bankDepositActivity;
        // The UI is restored before the response is parsed, so the button becomes usable again
        // whatever the outcome, including an exception below.
        if (BankDepositActivity.getLoadingHelper(activity) != null) {
            BankDepositActivity.getLoadingHelper(activity).dismissIfVisible();
        }
        BankDepositActivity.resetSubmitting(activity);
        if (BankDepositActivity.getSubmitButton(activity) != null) {
            BankDepositActivity.getSubmitButton(activity).setEnabled(true);
            BankDepositActivity.getSubmitButton(activity).setText("Submit Payment Request");
        }
        Log.d("BankDeposit", "[ManualPayment] Payment request created successfully");
        try {
            // A missing success field defaults to false and a missing msg to an empty string. On
            // success an empty msg falls back to a fixed text, so a response of only success true
            // shows the default message.
            boolean success = response.optBoolean("success", false);
            String message = response.optString("msg", "");
            if (success) {
                Toast.makeText(activity, message.isEmpty() ? "Payment request submitted successfully!" : message, Toast.LENGTH_SHORT).show();
                // Navigation waits for the wallet refresh; scheduleUiUpdate then posts
                // navigateToHome to the UI thread.
                WalletBalanceHelper.refreshWalletThen(activity, this::scheduleUiUpdate);
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("BankDeposit", "[ManualPayment] Error processing response", e);
            Toast.makeText(activity, "Error submitting payment request", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onError(String error) {
        BankDepositActivity activity = this.bankDepositActivity;
        if (BankDepositActivity.getLoadingHelper(activity) != null) {
            BankDepositActivity.getLoadingHelper(activity).dismissIfVisible();
        }
        BankDepositActivity.resetSubmitting(activity);
        if (BankDepositActivity.getSubmitButton(activity) != null) {
            BankDepositActivity.getSubmitButton(activity).setEnabled(true);
            BankDepositActivity.getSubmitButton(activity).setText("Submit Payment Request");
        }
        Log.e("BankDeposit", "[ManualPayment] API error: " + error);
        // The error string from ApiService is shown exactly as received.
        Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
    }
    
    private void scheduleUiUpdate() {
        // runOnUiThread runs the navigation at once when already on the UI thread and otherwise
        // posts it, so the refresh helper may call back from any thread.
        Runnable runnable = this::navigateToHome;
        this.bankDepositActivity.runOnUiThread(runnable);
    }
    
    private void navigateToHome() {
        BankDepositActivity activity = this.bankDepositActivity;
        Intent intent = new Intent(activity, HomeActivity.class);
        // CLEAR_TOP removes activities above an existing HomeActivity in the task, and finish
        // closes this deposit screen so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
