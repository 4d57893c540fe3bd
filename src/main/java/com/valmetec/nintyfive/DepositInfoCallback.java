/*
 * Passes the deposit-info response to the activity's parseDepositInfo on the UI thread and logs
 * any exception it throws. API errors are only logged. The static dispatchDepositInfo runs the
 * same parse step directly.
 */
package com.valmetec.nintyfive;

import android.util.Log;

import org.json.JSONObject;

class DepositInfoCallback implements ApiService.ApiCallback {
    static void dispatchDepositInfo(DepositInfoCallback callback, JSONObject response) { callback.applyDepositInfo(response); }

    final DepositActivity activity;

    public DepositInfoCallback(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.activity.runOnUiThread(() -> applyDepositInfo(response));
    }

    private void applyDepositInfo(JSONObject response) {
        // Catching every exception keeps a malformed response from escaping the posted UI task.
        try {
            activity.parseDepositInfo(response);
        } catch (Exception e) {
            Log.e("DepositActivity", "Error parsing deposit info response", e);
        }
    }

    @Override
    public void onError(String error) {
        Log.e("DepositActivity", "Deposit info API error: " + error);
    }
}
