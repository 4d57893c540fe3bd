/*
 * Runs on the UI thread when the referral status response reports auth=false. It reapplies the
 * referral menu and profile header visibility, and shows the promo banner only if AppConfig's
 * existing referral flag is on.
 */
package com.valmetec.nintyfive;

import android.util.Log;

/**
 * UI update when auth=false - use AppConfig referral_enabled
 */
class ReferralAuthFailedRunnable implements Runnable {
    public final ReferralStatusCallback outer;

    public ReferralAuthFailedRunnable(ReferralStatusCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.homeActivity.applyReferralMenuVisibility();
        outer.homeActivity.updateProfileHeaderReferralVisibility();
        // Show referral promo banner if referral is enabled
        AppConfig existingAppConfig = outer.homeActivity.getAppConfig();
        // The server's referral_enabled is ignored on this path, so the flag AppConfig already
        // holds decides.
        if (existingAppConfig.isReferralEnabled()) {
            Log.d("HomeActivity", "[ReferralPromo] Auth=false but referral enabled in AppConfig, calling showReferralPromoBannerIfNeeded");
            outer.homeActivity.showReferralPromoBannerIfNeeded();
        }
    }
}
