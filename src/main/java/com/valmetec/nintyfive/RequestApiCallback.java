/*
 * Delivers the result of a withdraw request to WithdrawalActivity on its UI thread. A response
 * goes to parseWithdrawRequestResponse, which updates the wallet, reloads history and clears the
 * input, while a failed call is turned into a user message by handleWithdrawError. A parse
 * exception or a failed call ends with the overlay dismissed and the withdraw button enabled, so
 * the user can submit again.
 */
package com.valmetec.nintyfive;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class RequestApiCallback implements ApiService.ApiCallback {
    static void forwardRequestSuccess(RequestApiCallback callback, JSONObject response) { callback.handleRequestResponse(response); }
    static void forwardRequestError(RequestApiCallback callback, String error) { callback.handleRequestError(error); }

    private final WithdrawalActivity activity;

    public RequestApiCallback(WithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleRequestResponse(response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> handleRequestError(error));
    }

    private void handleRequestResponse(JSONObject response) {
        try {
            activity.parseWithdrawRequestResponse(response);
        } catch (Exception e) {
            Log.e("WithdrawalActivity", "Error parsing withdraw request response", e);
            Toast.makeText(activity, "Error processing withdrawal", Toast.LENGTH_SHORT).show();
            activity.hideLoadingIndicator();
            if (activity.getWithdrawButton() != null) {
                activity.getWithdrawButton().setEnabled(true);
            }
        }
    }

    private void handleRequestError(String error) {
        Log.e("WithdrawalActivity", "Create withdraw request API error: " + error);
        // For messages about missing withdraw details this also opens the payment details screen.
        activity.handleWithdrawError(error);
        activity.hideLoadingIndicator();
        if (activity.getWithdrawButton() != null) {
            activity.getWithdrawButton().setEnabled(true);
        }
    }
}
