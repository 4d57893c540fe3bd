/*
 * Handles the referral status response. Both the success and error paths first clear the
 * activity's fetching flag. Then exactly one runnable is posted to the UI thread: auth=false posts
 * ReferralAuthFailedRunnable, a parsed response posts ReferralEnabledRunnable, a parse exception
 * posts ReferralParseErrorRunnable and an API error posts ReferralApiErrorRunnable.
 */
package com.valmetec.nintyfive;

import android.util.Log;

import org.json.JSONObject;

/**
 * Callback for checkReferralStatus API response
 */
class ReferralStatusCallback implements ApiService.ApiCallback {
    public final HomeActivity homeActivity;

    public ReferralStatusCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Reset first so another status fetch can start on any outcome.
        homeActivity.resetReferralStatusFetching();
        try {
            // Check auth field
            if (response.has("auth") && !response.optBoolean("auth", true)) {
                Log.w("HomeActivity", "checkReferralStatus returned auth=false, using AppConfig value instead");
                homeActivity.runOnUiThread(new ReferralAuthFailedRunnable(this));
                return;
            }

            // Get referral_enabled and refer_reward from API response
            boolean referralEnabled = response.optBoolean("referral_enabled", false);
            String referReward = response.optString("refer_reward_value", "0");

            Log.d("HomeActivity", "Server referral status: enabled=" + referralEnabled + ", refer_reward=" + referReward);

            // Update AppConfig with the refer reward
            AppConfig appConfig = homeActivity.getAppConfig();
            // The reward is stored in AppConfig before the UI runnable is queued.
            appConfig.setReferReward(referReward);

            homeActivity.runOnUiThread(new ReferralEnabledRunnable(this, referralEnabled));
        } catch (Exception e) {
            Log.e("HomeActivity", "Error parsing referral status response", e);
            // Still refreshes menu and header visibility so the UI is updated even after a bad
            // response.
            homeActivity.runOnUiThread(new ReferralParseErrorRunnable(this));
        }
    }

    @Override
    public void onError(String error) {
        homeActivity.resetReferralStatusFetching();
        Log.e("HomeActivity", "Error fetching referral status: " + error + ", using AppConfig value instead");
        // On error, use current AppConfig value
        homeActivity.runOnUiThread(new ReferralApiErrorRunnable(this));
    }
}
