/*
 * Applies the home data API response on the UI thread. After a block-status check, it updates the
 * wallet display from "wallet" and logs the "new_notification" count. API errors are only logged.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for home data API with M-PIN support
 */
class HomeDataCallback implements ApiService.ApiCallback {
    public final HomeActivity homeActivity;

    public HomeDataCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The whole response is handled on the UI thread because it updates the wallet view.
        homeActivity.runOnUiThread(() -> applyHomeData(response));
    }

    @Override
    public void onError(String error) {
        StringUtils.logError("Error loading home data: ", error, "HomeActivity");
    }

    private void applyHomeData(JSONObject response) {
        try {
            // Check if user should be blocked
            if (UserBlockHelper.checkAndHandleBlockStatus(homeActivity, response)) {
                return;
            }
            
            // A missing "success" counts as true, so a response with only "wallet" still updates
            // the wallet. An explicit false skips every update.
            boolean success = response.has("success") ? response.getBoolean("success") : true;
            if (success) {
                if (response.has("wallet")) {
                    // getDouble throws JSONException if the value can't be read as a number; the
                    // catch then logs it and the notification count is not read.
                    double wallet = response.getDouble("wallet");
                    homeActivity.updateWalletDisplay(wallet);
                    Log.d("HomeActivity", "Wallet updated: " + wallet);
                }
                if (response.has("new_notification")) {
                    int newNotifications = response.getInt("new_notification");
                    // A count of zero or less is ignored; even a positive count is only logged.
                    if (newNotifications > 0) {
                        Log.d("HomeActivity", "New notifications: " + newNotifications);
                    }
                }
                Log.d("HomeActivity", "Home data with M-PIN loaded successfully");
            }
        } catch (JSONException e) {
            Log.e("HomeActivity", "Error parsing home response", e);
        }
    }
}
