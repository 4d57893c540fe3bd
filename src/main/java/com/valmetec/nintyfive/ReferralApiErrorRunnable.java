/*
 * Runs on the UI thread after the referral status request fails. It reapplies the referral menu
 * and profile header visibility. Since no fresh server value exists, the promo banner is shown
 * only when AppConfig's stored referral flag is on.
 */
package com.valmetec.nintyfive;

import android.util.Log;

/**
 * UI update on referral API error - use AppConfig value
 */
class ReferralApiErrorRunnable implements Runnable {
    public final ReferralStatusCallback outer;

    public ReferralApiErrorRunnable(ReferralStatusCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.homeActivity.applyReferralMenuVisibility();
        outer.homeActivity.updateProfileHeaderReferralVisibility();
        // Show referral promo banner if enabled
        AppConfig existingAppConfig = outer.homeActivity.getAppConfig();
        // Uses the flag already held in AppConfig, not a server result.
        if (existingAppConfig.isReferralEnabled()) {
            Log.d("HomeActivity", "[ReferralPromo] API error but referral enabled in AppConfig, calling showReferralPromoBannerIfNeeded");
            outer.homeActivity.showReferralPromoBannerIfNeeded();
        }
    }
}
