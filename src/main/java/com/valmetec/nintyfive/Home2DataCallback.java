/*
 * Processes the home2 data response that feeds the home header's banners and popup. Both the
 * success and error paths first clear the activity's home2 loading flag. On success it logs the
 * response keys, up to three banner image URLs and the popup message fields, then checks block
 * status. If the user is not blocked, it stores the response in AppConfig and posts Home2UiUpdate
 * to the UI thread. If the user is blocked, an exception is thrown or the API fails, it dismisses
 * the loading indicator if one exists.
 */
package com.valmetec.nintyfive;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Callback for home2data - updates header section in HomeActivity
 */
class Home2DataCallback implements ApiService.ApiCallback {
    public final HomeActivity homeActivity;

    public Home2DataCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Reset comes first so that a later request can start even if the processing below throws.
        homeActivity.resetHome2DataLoading();
        try {
            Log.d("HomeActivity", "=== [Banner/Popup] Home2 API Response Received ===");
            Log.d("HomeActivity", "[Banner/Popup] Home2 data loaded successfully in HomeActivity");

            // Log response keys and the first images
            if (response != null) {
                // The keys are copied into a list only for the log line.
                Iterator<String> keys = response.keys();
                java.util.List<String> keyList = new java.util.ArrayList<>();
                if (keys != null) {
                    while (keys.hasNext()) {
                        keyList.add(keys.next());
                    }
                }
                Log.d("HomeActivity", "[Banner/Popup] Response keys: " + keyList.toString());

                // Images array
                if (response.has("images")) {
                    org.json.JSONArray imagesArray = response.optJSONArray("images");
                    Log.d("HomeActivity", "[Banner/Popup] Images array found: " + (imagesArray != null ? imagesArray.length() + " items" : "null"));
                    if (imagesArray != null && imagesArray.length() > 0) {
                        // Only the first three entries are logged, so a ten-item array logs
                        // indices 0, 1 and 2.
                        for (int i = 0; i < Math.min(imagesArray.length(), 3); i++) {
                            // A bad entry is caught per item, so the remaining entries and the
                            // rest of the method still run.
                            try {
                                JSONObject imgObj = imagesArray.getJSONObject(i);
                                String imgUrl = imgObj.optString("image", "");
                                Log.d("HomeActivity", "[Banner/Popup] Image[" + i + "]: " + imgUrl);
                            } catch (Exception e) {
                                Log.e("HomeActivity", "[Banner/Popup] Error reading image[" + i + "]", e);
                            }
                        }
                    }
                } else {
                    Log.w("HomeActivity", "[Banner/Popup] No 'images' key found in response");
                }

                // Popup message object
                if (response.has("msgs")) {
                    JSONObject msgObj = response.optJSONObject("msgs");
                    Log.d("HomeActivity", "[Banner/Popup] Messages object found: " + (msgObj != null ? "present" : "null"));
                    if (msgObj != null) {
                        String textMsg = msgObj.optString("text_msg", "");
                        String imageMsg = msgObj.optString("image_msg", "");
                        Log.d("HomeActivity", "[Banner/Popup] Popup text_msg: " + (textMsg.isEmpty() ? "empty" : "present (" + textMsg.length() + " chars)"));
                        Log.d("HomeActivity", "[Banner/Popup] Popup image_msg: " + (imageMsg.isEmpty() ? "empty" : imageMsg));
                    }
                } else {
                    Log.w("HomeActivity", "[Banner/Popup] No 'msgs' key found in response");
                }
            } else {
                Log.e("HomeActivity", "[Banner/Popup] Response is null!");
            }

            // Check if user should be blocked
            if (UserBlockHelper.checkAndHandleBlockStatus(homeActivity, response)) {
                Log.w("HomeActivity", "[Banner/Popup] User is blocked, skipping UI update");
                // Home2UiUpdate normally dismisses the loading indicator, but it is never posted
                // on this path, so the dismissal is done here.
                if (homeActivity.getLoadingHelper() != null) homeActivity.getLoadingHelper().dismissIfVisible();
                return;
            }
            
            // Update app config with home2 data
            Log.d("HomeActivity", "[Banner/Popup] Updating AppConfig with home2 data");
            AppConfig appConfig = homeActivity.getAppConfig();
            // AppConfig is updated before the UI refresh is queued, so Home2UiUpdate reads the new
            // data.
            appConfig.updateHome2Data(response);
            Log.d("HomeActivity", "[Banner/Popup] AppConfig updated successfully");
            
            // Update UI on main thread
            homeActivity.runOnUiThread(new Home2UiUpdate(this));
        } catch (Exception e) {
            Log.e("HomeActivity", "Error processing home2 data response", e);
            // Same dismissal as the blocked path, because the UI update was not posted.
            if (homeActivity.getLoadingHelper() != null) homeActivity.getLoadingHelper().dismissIfVisible();
        }
    }

    @Override
    public void onError(String error) {
        // Clears the flag on failure too, so home2 data can be requested again.
        homeActivity.resetHome2DataLoading();
        Log.e("HomeActivity", "Error loading home2 data in HomeActivity: " + error);
        if (homeActivity.getLoadingHelper() != null) homeActivity.getLoadingHelper().dismissIfVisible();
    }
}
