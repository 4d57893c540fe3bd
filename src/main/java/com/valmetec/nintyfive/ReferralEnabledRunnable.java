/*
 * Runs on the UI thread once the server returns a referral status. It reapplies the menu and
 * header visibility, then shows the promo banner only when the server's referral_enabled value is
 * true; otherwise it just logs.
 */
package com.valmetec.nintyfive;

import android.util.Log;

/**
 * UI update when referral status received - apply menu and promo
 */
class ReferralEnabledRunnable implements Runnable {
    public final ReferralStatusCallback outer;
    /**
     * The server's value, captured when the runnable is built; unlike the error runnables, this
     * one never consults AppConfig's flag.
     */
    public final boolean referralEnabled;

    public ReferralEnabledRunnable(ReferralStatusCallback outer, boolean referralEnabled) {
        this.outer = outer;
        this.referralEnabled = referralEnabled;
    }

    @Override
    public void run() {
        // Menu and header are refreshed whatever the flag's value.
        outer.homeActivity.applyReferralMenuVisibility();
        outer.homeActivity.updateProfileHeaderReferralVisibility();
        // Show referral promo banner if enabled
        if (referralEnabled) {
            Log.d("HomeActivity", "[ReferralPromo] Referral enabled from server, calling showReferralPromoBannerIfNeeded from fetchReferralStatusFromServer");
            outer.homeActivity.showReferralPromoBannerIfNeeded();
        } else {
            Log.d("HomeActivity", "[ReferralPromo] Referral NOT enabled from server (referralEnabled=" + referralEnabled + ")");
        }
    }
}
