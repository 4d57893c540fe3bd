/*
 * Carries withdrawal-history API results back to one WithdrawalHistoryActivity. onSuccess and
 * onError switch to the UI thread, where a reply is parsed through the Activity's static bridges
 * and a failure shows a toast and an empty list; both paths dismiss the loading overlay. The
 * static dispatch methods call the same handlers directly, without switching threads, so whoever
 * runs them must already be on the UI thread.
 */
package com.valmetec.nintyfive;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

class WithdrawalHistoryCallback implements ApiService.ApiCallback {
    public final WithdrawalHistoryActivity historyActivity;

    public WithdrawalHistoryCallback(WithdrawalHistoryActivity activity) {
        this.historyActivity = activity;
    }

    public static void dispatchError(WithdrawalHistoryCallback callback, String error) {
        callback.handleError(error);
    }

    public static void dispatchSuccess(WithdrawalHistoryCallback callback, JSONObject response) {
        callback.handleSuccess(response);
    }

    @Override
    public void onSuccess(JSONObject response) {
        historyActivity.runOnUiThread(() -> handleSuccess(response));
    }

    @Override
    public void onError(String error) {
        historyActivity.runOnUiThread(() -> handleError(error));
    }

    private void handleSuccess(JSONObject response) {
        // Catching Exception rather than only JSONException means any parse failure ends in the
        // toast and the empty list, and finally dismisses the overlay whether parsing worked or
        // not.
        try {
            WithdrawalHistoryActivity.parseResponseSafely(historyActivity, response);
        } catch (Exception e) {
            Log.e("WithdrawalHistory", "Error parsing withdrawal history response", e);
            Toast.makeText(historyActivity, "Error loading withdrawal history", Toast.LENGTH_SHORT).show();
            WithdrawalHistoryActivity.showEmptyList(historyActivity);
        } finally {
            if (WithdrawalHistoryActivity.getLoadingHelper(historyActivity) != null) {
                WithdrawalHistoryActivity.getLoadingHelper(historyActivity).dismissIfVisible();
            }
        }
    }

    private void handleError(String error) {
        Log.e("WithdrawalHistory", "Withdrawal history API error: " + error);
        // A null error text is concatenated as the word null.
        String errorMsg = "Failed to load withdrawal history: " + error;
        Toast.makeText(historyActivity, errorMsg, Toast.LENGTH_SHORT).show();
        WithdrawalHistoryActivity.showEmptyList(historyActivity);
        if (WithdrawalHistoryActivity.getLoadingHelper(historyActivity) != null) {
            WithdrawalHistoryActivity.getLoadingHelper(historyActivity).dismissIfVisible();
        }
    }
}
