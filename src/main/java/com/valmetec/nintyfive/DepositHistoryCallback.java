/*
 * Handles the deposit-history API response and dismisses the loading indicator on success and on
 * error. When "success" is true and "data" is an array, the activity's history list is rebuilt
 * with the first five entries while every entry is also collected. On the UI thread, a new adapter
 * is then set over the short list, and the full list goes to refreshMonthlyDepositAndPending.
 */
package com.valmetec.nintyfive;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DepositHistoryCallback implements ApiService.ApiCallback {
    /**
     * These static helpers let other code run the error path or the private UI step with a given
     * list.
     */
    static void forwardLoadError(DepositHistoryCallback callback, String error) { callback.onError(error); }
    static void dispatchDepositHistory(DepositHistoryCallback callback, ArrayList overall) { callback.applyDepositHistory(overall); }

    final DepositActivity activity;

    public DepositHistoryCallback(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.getLoadingHelper().dismissIfVisible();
        try {
            // If "success" is absent or false, or "data" is not an array, nothing is changed and
            // the earlier list stays.
            if (response.optBoolean("success", false)) {
                JSONArray data = response.optJSONArray("data");
                if (data != null) {
                    // The list is cleared before parsing. If an entry is not an object,
                    // getJSONObject throws, the catch logs it, and the UI step never runs.
                    activity.getDepositHistory().clear();
                    List<DepositActivity.DepositHistoryItem> overall = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject entry = data.getJSONObject(i);
                        DepositActivity.DepositHistoryItem item = new DepositActivity.DepositHistoryItem();
                        // Missing fields fall back to empty strings and 0.0.
                        item.date = entry.optString("date", "");
                        item.amount = entry.optDouble("amount", 0.0);
                        item.type = entry.optString("type", "");
                        item.remark = entry.optString("remark", "");
                        overall.add(item);
                        // Only the latest five entries are shown in the list
                        if (i < 5) {
                            activity.getDepositHistory().add(item);
                        }
                    }
                    activity.runOnUiThread(() -> applyDepositHistory(overall));
                }
            }
        } catch (Exception e) {
            Log.e("DepositActivity", "Error parsing deposit history", e);
        }
    }

    @Override
    public void onError(String error) {
        activity.getLoadingHelper().dismissIfVisible();
        Log.e("DepositActivity", "Failed to load deposit history: " + error);
    }

    private void applyDepositHistory(List<DepositActivity.DepositHistoryItem> overall) {
        // A fresh adapter is built over the same list instance that was refilled above.
        activity.getDepositHistoryRecycler().setAdapter(activity.new DepositHistoryAdapter(activity.getDepositHistory()));
        activity.refreshMonthlyDepositAndPending(overall);
    }
}
