package com.valmetec.nintyfive;

import app.common.StringUtils;

import android.util.Log;

import org.json.JSONObject;

/**
 * Callback for app config loading
 */
class AppConfigCallback implements ApiService.ApiCallback {
    public final HomeActivity homeActivity;

    public AppConfigCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // Check if server sent data (null means hash matched, no change)
            if (response.has("data") && !response.isNull("data")) {
                Log.d("HomeActivity", "⚠️ Hash mismatch or first time - Server sent all settings");
            } else {
                Log.d("HomeActivity", "✅ Hash matched! Server skipped sending settings (optimization working)");
            }

            AppConfig appConfig = homeActivity.getAppConfig();
            // Applied on the callback thread before posting, so the UI runnable sees the updated
            // config.
            appConfig.applyConfigData(response);
            // Update UI on main thread
            homeActivity.runOnUiThread(new AppConfigUiUpdate(this));
            Log.d("HomeActivity", "App config loaded successfully");
        } catch (Exception e) {
            Log.e("HomeActivity", "Error parsing config response", e);
        }
    }

    @Override
    public void onError(String error) {
        StringUtils.logError("Error loading app config: ", error, "HomeActivity");
        // Continue loading news even if config fails
        homeActivity.runOnUiThread(new AppConfigErrorUiUpdate(this));
    }
}
