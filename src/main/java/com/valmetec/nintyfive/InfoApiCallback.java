/*
 * Delivers the withdrawal info result to WithdrawalActivity on its UI thread. A response goes to
 * parseWithdrawInfoResponse, which stores rules, timings, payment details and quick amounts and
 * then dismisses the loading overlay itself. If that parse throws, or the call fails, a toast is
 * shown and hideLoadingIndicator removes the overlay, which also enables the withdraw button
 * again.
 */
package com.valmetec.nintyfive;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class InfoApiCallback implements ApiService.ApiCallback {
    static void forwardInfoSuccess(InfoApiCallback callback, JSONObject response) { callback.handleInfoResponse(response); }
    static void forwardInfoError(InfoApiCallback callback, String error) { callback.reportInfoError(error); }

    private final WithdrawalActivity activity;

    public InfoApiCallback(WithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleInfoResponse(response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> reportInfoError(error));
    }

    private void handleInfoResponse(JSONObject response) {
        try {
            activity.parseWithdrawInfoResponse(response);
        } catch (Exception e) {
            Log.e("WithdrawalActivity", "Error parsing withdraw info response", e);
            Toast.makeText(activity, "Error loading withdrawal information", Toast.LENGTH_SHORT).show();
            // Needed because the parser dismisses the overlay only near its end, so an exception
            // before that point would leave the overlay up and the withdraw button disabled.
            activity.hideLoadingIndicator();
        }
    }

    private void reportInfoError(String error) {
        Log.e("WithdrawalActivity", "Withdraw info API error: " + error);
        Toast.makeText(activity, "Failed to load withdrawal information: " + error, Toast.LENGTH_SHORT).show();
        activity.hideLoadingIndicator();
    }
}
