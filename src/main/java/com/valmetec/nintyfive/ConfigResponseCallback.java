/*
 * Handles the reply to the splash screen's config request and decides whether the app goes on to
 * the main screen or stops at an update dialog. Both callbacks first mark the activity's API call
 * complete and then move to the UI thread, so all later work on the activity runs there. A
 * successful reply is checked for an update flag: when it is set, the update dialog is shown and
 * no navigation is scheduled here; otherwise progress is completed and navigation is posted 300 ms
 * later. A failed request and an exception while reading the reply both end in that same delayed
 * navigation, so errors lead to the main screen rather than to the update dialog.
 */
package com.valmetec.nintyfive;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

class ConfigResponseCallback implements ApiService.ApiCallback {
    private final SplashActivity splashActivity;
    /**
     * Version code sent with the request; here it is only written to the logs.
     */
    private final int appVersion;
    /**
     * Kept only so the error log can report whether a hash was sent; its value is masked as
     * asterisks.
     */
    private final String hash;
    
    ConfigResponseCallback(SplashActivity activity, int appVersion, String hash) {
        this.splashActivity = activity;
        this.appVersion = appVersion;
        this.hash = hash;
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        SplashActivity.markApiCallCompleteOf(splashActivity);
        splashActivity.runOnUiThread(() -> processUpdateResponse(response, appVersion));
    }
    
    @Override
    public void onError(String error) {
        SplashActivity.markApiCallCompleteOf(splashActivity);
        Log.e("SplashActivity", "========================================");
        Log.e("SplashActivity", "=== API CALL ERROR ===");
        Log.e("SplashActivity", "========================================");
        Log.e("SplashActivity", "Error message: " + error);
        Log.e("SplashActivity", "Request was: POST /api2/get_config");
        Log.e("SplashActivity", "Request data: app_version=" + appVersion + ", hash=" + (hash != null ? "****" : "null"));
        Log.e("SplashActivity", "Proceeding to navigation despite error...");

        splashActivity.runOnUiThread(() -> {
                    // The 300 ms delay matches the success and exception paths, so every outcome
                    // reaches navigation the same way.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> proceedToApp(), 300);
                }
        );
    }
    
    private void processUpdateResponse(JSONObject response, int currentAppVersionCode) {
        try {
            Log.d("SplashActivity", "========================================");
            Log.d("SplashActivity", "=== API RESPONSE RECEIVED ===");
            Log.d("SplashActivity", "========================================");
            Log.d("SplashActivity", "--- Full API Response ---");
            Log.d("SplashActivity", "Response JSON: " + response.toString());
            Log.d("SplashActivity", "--- Response Fields ---");
            String success = response.optString("success", "not found");
            Log.d("SplashActivity", "success: " + success);

            // optString turns non-string values into text, so both 1 and "1" count as an update,
            // while true, "yes" or a missing field do not; for example, {"update":"0"} takes the
            // no-update branch.
            boolean hasUpdate = response.has("update");
            String updateValue = response.optString("update", "");
            boolean updateAvailable = hasUpdate && updateValue.equals("1");
            Log.d("SplashActivity", "update field exists: " + hasUpdate);
            Log.d("SplashActivity", "update value: " + updateValue);
            Log.d("SplashActivity", "update available: " + updateAvailable);
            
            if (updateAvailable) {
                // An empty link and the default log text go to the dialog unchanged; the checks
                // below only log warnings and never stop the dialog from showing.
                String updateLink = response.optString("update_link", "");
                String updateLog = response.optString("update_log", "New version available");
                
                Log.d("SplashActivity", "--- UPDATE DATA FROM API ---");
                Log.d("SplashActivity", "update_link: " + updateLink);
                Log.d("SplashActivity", "update_log: " + updateLog);
                Log.d("SplashActivity", "update_link length: " + (updateLink != null ? updateLink.length() : 0));
                Log.d("SplashActivity", "update_log length: " + (updateLog != null ? updateLog.length() : 0));
                
                if (updateLink == null || updateLink.isEmpty()) {
                    Log.w("SplashActivity", "WARNING: update_link is empty or null!");
                } else {
                    Log.d("SplashActivity", "update_link is valid URL: " + (updateLink.startsWith("http://") || updateLink.startsWith("https://")));
                }
                
                Log.d("SplashActivity", "--- Showing Update Dialog ---");
                // This branch schedules no navigation; what happens after the dialog is up to the
                // activity.
                SplashActivity.showUpdateDialogOf(splashActivity, updateLink, updateLog);
            } else {
                Log.d("SplashActivity", "--- NO UPDATE AVAILABLE ---");
                Log.d("SplashActivity", "Current version code: " + currentAppVersionCode);
                Log.d("SplashActivity", "No newer version found in database");
                Log.d("SplashActivity", "Proceeding to navigation...");

                SplashActivity.completeProgressOf(splashActivity);
                // The navigation is posted to the main looper while this method is itself running
                // on the UI thread, so the AppConfig update below finishes before the navigation
                // runs.
                new Handler(Looper.getMainLooper()).postDelayed(() -> proceedToApp(), 300);
            }
            
            // Log any additional fields in response
            if (response.has("data")) {
                try {
                    // getJSONArray and getJSONObject throw if data is not an array of objects; the
                    // inner catch keeps that from reaching the outer handler, which would schedule
                    // navigation again.
                    JSONArray dataArray = response.getJSONArray("data");
                    Log.d("SplashActivity", "--- Additional Response Data ---");
                    Log.d("SplashActivity", "data array length: " + dataArray.length());
                    // At most five items are logged; for example, a 12-item array logs data[0]
                    // through data[4].
                    for (int i = 0; i < Math.min(dataArray.length(), 5); i++) { // Log first 5 items
                        Log.d("SplashActivity", "data[" + i + "]: " + dataArray.getJSONObject(i).toString());
                    }
                } catch (Exception e) {
                    Log.d("SplashActivity", "Could not parse data array: " + e.getMessage());
                }
            }

            Log.d("SplashActivity", "========================================");
            Log.d("SplashActivity", "=== UPDATE CHECK - END ===");
            Log.d("SplashActivity", "========================================");

            // Applied after the dialog or navigation decision, so it also runs when an update
            // dialog is shown.
            if (SplashActivity.getAppConfig(splashActivity) != null) {
                Log.d("SplashActivity", "Updating AppConfig with response data...");
                SplashActivity.getAppConfig(splashActivity).applyConfigData(response);
                Log.d("SplashActivity", "AppConfig updated successfully");
            }

        } catch (Exception e) {
            Log.e("SplashActivity", "========================================");
            Log.e("SplashActivity", "=== ERROR PROCESSING UPDATE RESPONSE ===");
            Log.e("SplashActivity", "========================================");
            Log.e("SplashActivity", "Error: " + e.getMessage());
            Log.e("SplashActivity", "Error class: " + e.getClass().getName());
            e.printStackTrace();
            // Any failure above, including one from applyConfigData, falls back to the no-update
            // path: progress is completed and navigation follows after 300 ms.
            SplashActivity.completeProgressOf(splashActivity);
            new Handler(Looper.getMainLooper()).postDelayed(() -> proceedToApp(), 300);
        }
    }
    
    /**
     * The single exit to the main screen, shared by both callbacks.
     */
    private void proceedToApp() {
        SplashActivity.navigateToMainActivityOf(splashActivity);
    }
}
