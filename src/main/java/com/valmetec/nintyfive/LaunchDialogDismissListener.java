/*
 * Runs whenever the launch dialog closes. It clears the activity's launch-dialog-shown flag and,
 * if AppConfig enables referrals, schedules the referral promo banner on the main thread.
 */
package com.valmetec.nintyfive;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Dismiss listener for the launch dialog
 */
class LaunchDialogDismissListener implements DialogInterface.OnDismissListener {
    public final HomeActivity homeActivity;

    public LaunchDialogDismissListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is reset first so the launch dialog can be shown again later.
        homeActivity.resetLaunchDialogShown();
        Log.d("HomeActivity", "[LaunchDialog] Dialog dismissed (onDismiss), flag reset");
        
        // Show referral promo banner after popup dismiss if referral is enabled
        AppConfig appConfig = homeActivity.getAppConfig();
        if (appConfig.isReferralEnabled()) {
            Log.d("HomeActivity", "[LaunchDialog] Showing referral promo banner after dialog dismiss");
            // The banner is posted to the main looper 300 ms later rather than shown inside the
            // dismiss callback itself.
            new Handler(Looper.getMainLooper()).postDelayed(() -> homeActivity.showReferralPromoBannerIfNeeded(), 300);
        }
    }
}
