/*
 * Loads the user's referral code into a given TextView. The success and error paths both run on
 * the UI thread and first clear the activity's referral-code loading flag. The view then shows
 * either the upper-cased code, which is also cached and marked as loaded, or the "not available"
 * string.
 */
package com.valmetec.nintyfive;

import android.util.Log;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for loading referral code from server
 */
class ReferralCodeLoadCallback implements ApiService.ApiCallback {
    public final HomeActivity homeActivity;
    /**
     * The view written by both the success and error paths.
     */
    public final TextView referralView;

    public ReferralCodeLoadCallback(HomeActivity homeActivity, TextView referralView) {
        this.homeActivity = homeActivity;
        this.referralView = referralView;
    }

    @Override
    public void onSuccess(JSONObject response) {
        homeActivity.runOnUiThread(() -> showReferralCode(response, referralView));
    }

    @Override
    public void onError(String error) {
        homeActivity.runOnUiThread(() -> showReferralLoadError(error, referralView));
    }

    private void showReferralLoadError(String error, TextView referralView) {
        // The flag is reset before anything else so another load can start.
        homeActivity.resetReferralCodeLoading();
        Log.e("HomeActivity", "Error loading referral code: " + error);
        referralView.setText(homeActivity.getString(R.string.not_available));
    }

    private void showReferralCode(JSONObject response, TextView referralView) {
        // The loading flag is cleared on every success outcome, including the fallbacks below.
        homeActivity.resetReferralCodeLoading();
        try {
            // API returns {"data":"REFERRALCODE"} format
            if (response.has("data") && !response.isNull("data")) {
                // getString coerces a non-string value such as a number to text.
                String referralCode = response.getString("data");
                // An empty code shows "not available" and leaves the cache and loaded mark
                // untouched.
                if (referralCode != null && !referralCode.isEmpty()) {
                    // Upper-casing means "ab12cd" is both cached and shown as "AB12CD".
                    referralCode = referralCode.toUpperCase();
                    homeActivity.setCachedReferralCode(referralCode);
                    homeActivity.markReferralCodeLoaded();
                    referralView.setText(referralCode);
                    Log.d("HomeActivity", "Referral code loaded: " + referralCode);
                } else {
                    referralView.setText(homeActivity.getString(R.string.not_available));
                }
            } else {
                referralView.setText(homeActivity.getString(R.string.not_available));
            }
        } catch (JSONException e) {
            // A parse failure shows the same "not available" text as a missing code.
            Log.e("HomeActivity", "Error parsing referral response", e);
            referralView.setText(homeActivity.getString(R.string.not_available));
        }
    }
}
