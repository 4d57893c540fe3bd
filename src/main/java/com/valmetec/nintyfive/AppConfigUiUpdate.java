package com.valmetec.nintyfive;

/**
 * UI update after app config loaded (success path)
 */
class AppConfigUiUpdate implements Runnable {
    public final AppConfigCallback outer;

    public AppConfigUiUpdate(AppConfigCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // News loads first, then visibility reads the config just applied by AppConfigCallback.
        outer.homeActivity.loadLatestNews();
        outer.homeActivity.updateGameVisibility();
        // Update referral menu visibility based on app config
        outer.homeActivity.updateReferralMenuVisibility();
    }
}
