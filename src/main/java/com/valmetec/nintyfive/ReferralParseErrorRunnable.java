/*
 * Used when the referral status response throws during parsing. It reapplies the referral menu and
 * profile header visibility on the UI thread, but never shows the promo banner.
 */
package com.valmetec.nintyfive;

/**
 * UI update on referral parse error
 */
class ReferralParseErrorRunnable implements Runnable {
    public final ReferralStatusCallback outer;

    public ReferralParseErrorRunnable(ReferralStatusCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.homeActivity.applyReferralMenuVisibility();
        outer.homeActivity.updateProfileHeaderReferralVisibility();
    }
}
