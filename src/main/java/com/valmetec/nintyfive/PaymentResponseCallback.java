/*
 * Turns the result of the payment-request API call into feedback on the owning
 * QRCodeDepositActivity. Both callbacks first hide the loading overlay, clear isSubmitting and
 * re-enable the submit button. This undoes the state that submitPaymentRequest set before calling
 * the API. Errors and failed responses are shown as toasts. A successful response hands a
 * follow-up to WalletBalanceHelper that returns to HomeActivity on the UI thread and finishes the
 * deposit screen. The class reads and writes the activity's package-private fields loadingHelper,
 * isSubmitting and submitBtn directly.
 */
package com.valmetec.nintyfive;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state beyond the activity reference; submitPaymentRequest creates a new instance for
 * each API call.
 */
class PaymentResponseCallback implements ApiService.ApiCallback {
    /**
     * Static entry points that only forward to the private navigation methods of the given
     * instance.
     */
    static void openHome(PaymentResponseCallback callback) { callback.startHomeActivity(); }
    static void runOnUi(PaymentResponseCallback callback) { callback.postToUiThread(); }

    public final QRCodeDepositActivity depositActivity;

    public PaymentResponseCallback(QRCodeDepositActivity activity) {
        this.depositActivity = activity;
    }

    private void startHomeActivity() {
        Intent intent = new Intent(this.depositActivity, HomeActivity.class);
        // CLEAR_TOP closes any activities above an existing HomeActivity in the task, and finish
        // then removes this deposit screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.depositActivity.startActivity(intent);
        this.depositActivity.finish();
    }

    private void postToUiThread() {
        this.depositActivity.runOnUiThread(this::startHomeActivity);
    }

    @Override
    public void onError(String error) {
        this.depositActivity.loadingHelper.dismissIfVisible();
        // Clearing the flag lets submitPaymentRequest accept a new attempt; without it every later
        // submit would be ignored as a duplicate.
        this.depositActivity.isSubmitting = false;
        if (this.depositActivity.submitBtn != null) {
            this.depositActivity.submitBtn.setEnabled(true);
            this.depositActivity.submitBtn.setText("Submit Payment Request");
        }
        Log.e("QRCodeDeposit", "[ManualPayment] API error: " + error);
        Toast.makeText(this.depositActivity, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Same reset as in onError, done before the response is read so that every branch below,
        // early returns included, leaves the button usable.
        this.depositActivity.loadingHelper.dismissIfVisible();
        this.depositActivity.isSubmitting = false;
        if (this.depositActivity.submitBtn != null) {
            this.depositActivity.submitBtn.setEnabled(true);
            this.depositActivity.submitBtn.setText("Submit Payment Request");
        }
        Log.d("QRCodeDeposit", "[ManualPayment] Payment request response received");
        try {
            // Only an auth key that is present and reads as false counts as an expired session; a
            // missing key skips this check. The user is told and the screen stays open.
            if (response.has("auth") && !response.optBoolean("auth", true)) {
                Toast.makeText(this.depositActivity, response.optString("error", "Session expired. Please login again."), Toast.LENGTH_LONG).show();
                Log.e("QRCodeDeposit", "[ManualPayment] Session expired - user needs to login again");
                return;
            }
            // success defaults to false, so a response without that key is handled as a failure.
            boolean success = response.optBoolean("success", false);
            String message = response.optString("msg", "");
            if (success) {
                if (message.isEmpty()) {
                    message = "Payment request submitted successfully!";
                }
                Toast.makeText(this.depositActivity, message, Toast.LENGTH_SHORT).show();

                // The screen is not closed here; postToUiThread is handed to WalletBalanceHelper
                // and, when invoked, posts startHomeActivity to the main thread.
                WalletBalanceHelper.refreshWalletThen(this.depositActivity, this::postToUiThread);
                return;
            }
            // Message priority: a non-empty error field wins, then msg, then a fixed fallback
            // text.
            String errorMessage = response.optString("error", "");
            if (!errorMessage.isEmpty()) {
                message = errorMessage;
            } else if (message.isEmpty()) {
                message = "Failed to submit payment request. Please try again.";
            }
            Log.e("QRCodeDeposit", "[ManualPayment] Payment request failed - Message: " + message);
            Log.e("QRCodeDeposit", "[ManualPayment] Full response: " + response.toString());
            // Validation errors are read as an object of string arrays, with each entry appended
            // on its own line. For example, "Invalid" with errors {"amount":["Too small"]} becomes
            // "Invalid\nToo small". Keys whose value is not an array are skipped.
            if (response.has("errors")) {
                try {
                    JSONObject errors = response.optJSONObject("errors");
                    if (errors != null) {
                        StringBuilder errorMsg = new StringBuilder(message);
                        Iterator<String> keys = errors.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONArray errorArray = errors.optJSONArray(key);
                            if (errorArray != null) {
                                for (int i = 0; i < errorArray.length(); i++) {
                                    errorMsg.append("\n").append(errorArray.optString(i, ""));
                                }
                            }
                        }
                        message = errorMsg.toString();
                    }
                } catch (Exception e) {
                    Log.e("QRCodeDeposit", "[ManualPayment] Error parsing validation errors", e);
                }
            }
            Toast.makeText(this.depositActivity, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("QRCodeDeposit", "[ManualPayment] Error processing response", e);
            Toast.makeText(this.depositActivity, "Error submitting payment request", Toast.LENGTH_SHORT).show();
        }
    }
}
