/*
 * Delivers the result of the withdrawal history call to WithdrawalActivity on its UI thread. A
 * response goes to parseWithdrawalHistory, which fills the recent list and the monthly and pending
 * totals, while a failed call only zeroes the two totals. Parse exceptions are logged and dropped,
 * so a payload that breaks mid-parse leaves the earlier list and totals on screen.
 */
package com.valmetec.nintyfive;

import android.util.Log;

import org.json.JSONObject;

class HistoryApiCallback implements ApiService.ApiCallback {
    static void forwardHistorySuccess(HistoryApiCallback callback, JSONObject response) { callback.handleHistoryResponse(response); }
    void forwardHistoryReset() { showEmptyHistory(); }

    private final WithdrawalActivity activity;

    public HistoryApiCallback(WithdrawalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleHistoryResponse(response));
    }

    @Override
    public void onError(String error) {
        Log.e("WithdrawalActivity", "Withdrawal history API error: " + error);

        // Only the totals are reset here; the recent list keeps whatever it showed before.
        activity.runOnUiThread(() -> showEmptyHistory());
    }

    private void handleHistoryResponse(JSONObject response) {
        try {
            activity.parseWithdrawalHistory(response);
        } catch (Exception e) {
            Log.e("WithdrawalActivity", "Error parsing withdrawal history", e);
        }
    }

    private void showEmptyHistory() {
        activity.resetAmountDisplays();
    }
}
