/*
 * Fetches the referral code for sharing. On success, on the UI thread, it upper-cases the code,
 * caches it, marks it loaded and hands it with four message parts to the activity's share method.
 * An empty code, an API error or an exception each end with a toast instead of a share.
 */
package com.valmetec.nintyfive;

import app.common.StringUtils;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Callback for referral code API specifically for sharing
 */
class ReferralShareCallback implements ApiService.ApiCallback {
    public final HomeActivity homeActivity;
    /**
     * These four message parts are passed unchanged, along with the code, to
     * callShareReferralCodeWithMessage.
     */
    public final String firstString, secondString, thirdString, fourthString;

    public ReferralShareCallback(HomeActivity homeActivity, String firstString, String secondString, String thirdString, String fourthString) {
        this.homeActivity = homeActivity;
        this.firstString = firstString;
        this.secondString = secondString;
        this.thirdString = thirdString;
        this.fourthString = fourthString;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Toasts and the share call are made on the UI thread.
        homeActivity.runOnUiThread(() -> shareReferralCode(response, firstString, secondString, thirdString, fourthString));
    }

    @Override
    public void onError(String error) {
        homeActivity.runOnUiThread(() -> showReferralError(error));
    }

    private void showReferralError(String error) {
        StringUtils.logError("Error fetching referral code: ", error, "HomeActivity");
        Toast.makeText(homeActivity, "Failed to get referral code", Toast.LENGTH_SHORT).show();
    }

    private void shareReferralCode(JSONObject response, String firstString, String secondString, String thirdString, String fourthString) {
        try {
            // A missing "data" key gives "", which stops the flow with a toast.
            String referralCode = response.optString("data", "");
            if (referralCode.isEmpty()) {
                Toast.makeText(homeActivity, "Referral code not available", Toast.LENGTH_SHORT).show();
                return;
            }

            // Cache the referral code for future use
            referralCode = referralCode.toUpperCase();
            homeActivity.setCachedReferralCode(referralCode);
            homeActivity.markReferralCodeLoaded();

            // Share the referral code with the message parts
            homeActivity.callShareReferralCodeWithMessage(referralCode, firstString, secondString, thirdString, fourthString);

        } catch (Exception e) {
            // Any exception during caching or sharing is logged and reported with a toast.
            Log.e("HomeActivity", "Error sharing referral code", e);
            Toast.makeText(homeActivity, "Error sharing referral code", Toast.LENGTH_SHORT).show();
        }
    }
}
