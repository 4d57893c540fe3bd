package com.valmetec.nintyfive;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

/**
 * ApiResponseListener - Handles successful API responses
 * Navigates to block screen if user is blocked, checks session validity, calls user callback
 */
class ApiResponseListener implements com.android.volley.Response.Listener<JSONObject> {

    public final ApiService apiService;
    public final ApiService.ApiCallback callback;

    public ApiResponseListener(ApiService apiService, ApiService.ApiCallback callback) {
        this.apiService = apiService;
        this.callback = callback;
    }

    // Block-related methods - Delegate to UserBlockHelper
    public static void openBlockScreen(Activity activity, String message) {
        navigateToBlockScreen(activity, message);
    }

    /**
     * Kept as a private hop so openBlockScreen has one path into UserBlockHelper.
     */
    private static void navigateToBlockScreen(Activity activity, String message) {
        UserBlockHelper.navigateToBlockScreen(activity, message);
    }

    @Override
    public void onResponse(JSONObject response) {
        // ========== AUTOMATIC SESSION CHECK & BLOCK CHECK ON EVERY API RESPONSE ==========
        Log.d("ApiService", "=== API RESPONSE RECEIVED - AUTO CHECKING SESSION & BLOCK STATUS ===");

        // This may be null. In that case the block check is skipped and only the session check
        // runs.
        Activity currentActivity = ApiService.getCurrentActivityOf(apiService);
        
        // 1. BLOCK CHECK: Check if user is blocked (using utility)
        if (currentActivity != null && UserBlockHelper.isUserBlocked(response)) {
            final String blockMessage = UserBlockHelper.getBlockMessage(response);
            
            Log.w("ApiService", "✗✗✗ USER BLOCKED - NAVIGATING TO BLOCK SCREEN ✗✗✗");
            
            // The block screen is started on the activity's UI thread. The return below makes sure
            // the callback never sees this response.
            currentActivity.runOnUiThread(new TaskDispatcher(2, currentActivity, blockMessage));
            
            // DO NOT call user callback - user is blocked
            return;
        }

        // 2. SESSION CHECK: Check if session is valid (using utility method)
        if (SessionValidator.checkSessionValidity(response)) {
            // A true result from checkSessionValidity means the session is not usable, so the
            // response is dropped before reaching the caller.
            Log.e("ApiService", "✗✗✗ SESSION EXPIRED - CALLBACK SUPPRESSED ✗✗✗");
            Log.e("ApiService", "Session expired dialog shown, NOT calling user callback");
            // DO NOT call user callback - session is invalid
            return;
        }
        
        Log.d("ApiService", "✓ Session valid and user not blocked - calling user callback");
        
        // The callback is optional. Block and session checks still run when it is null.
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
