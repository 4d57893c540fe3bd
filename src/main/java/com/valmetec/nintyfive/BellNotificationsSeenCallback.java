/*
 * Handles the server's reply when bell notifications are marked as seen. On a successful response
 * it collects the non-empty "id" values from the "data" array and stores them as one
 * comma-separated string in private shared preferences. It then hides the bell indicator and stops
 * its animation on the main thread. API errors and parse exceptions are only logged, so the stored
 * IDs and the bell state stay as they were.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;

import android.util.Log;

import org.json.JSONObject;

/**
 * Callback for marking bell notifications as seen
 */
class BellNotificationsSeenCallback implements ApiService.ApiCallback {
    public final HomeActivity homeActivity;

    public BellNotificationsSeenCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            boolean success = response.optBoolean("success", false);
            if (success) {
                org.json.JSONArray dataArray = response.optJSONArray("data");
                // A missing or empty array leaves preferences untouched and the bell still
                // showing.
                if (dataArray != null && dataArray.length() > 0) {
                    // Save all notification IDs as read
                    java.util.Set<String> readIds = new java.util.HashSet<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject notification = dataArray.getJSONObject(i);
                        String id = notification.optString("id", "");
                        if (!id.isEmpty()) {
                            readIds.add(id);
                        }
                    }
                    
                    // If every entry lacked an "id", nothing is written and the bell is not
                    // hidden.
                    if (!readIds.isEmpty()) {
                        android.content.SharedPreferences prefs = homeActivity.getSharedPreferences("bell_notifications_prefs", android.content.Context.MODE_PRIVATE);
                        
                        // Join the IDs with commas
                        String jsonIdsString = String.join(",", readIds);
                        
                        // The new string replaces any earlier value instead of merging with it, so
                        // IDs saved before but absent from this response are no longer stored.
                        prefs.edit()
                                .putString("read_notification_ids", jsonIdsString)
                                .apply();
                        // Update UI to hide indicator and stop animation
                        homeActivity.runOnUiThread(() -> {
                            homeActivity.hideBellNotification();
                            homeActivity.stopBellIconAnimation();
                        });
                    }
                }
            }
        } catch (Exception e) {
            Log.e("HomeActivity", "Error marking bell notifications as seen", e);
        }
    }

    @Override
    public void onError(String error) {
        StringUtils.logError("Error fetching bell notifications for marking as seen: ", error, "HomeActivity");
    }
}
