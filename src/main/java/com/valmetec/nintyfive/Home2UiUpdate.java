package com.valmetec.nintyfive;

/**
 * UI update when home2 data loaded (success path)
 */
class Home2UiUpdate implements Runnable {
    public final Home2DataCallback outer;

    public Home2UiUpdate(Home2DataCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Update UI with new home2 data
        outer.homeActivity.updateHome2UI();
        // Update referral menu visibility
        outer.homeActivity.updateReferralMenuVisibility();
        // Update profile header referral badge visibility
        outer.homeActivity.updateProfileHeaderReferralVisibility();
        // Loading indicator closes only after the UI reflects the new data.
        if (outer.homeActivity.getLoadingHelper() != null) {
            outer.homeActivity.getLoadingHelper().dismissIfVisible();
        }
    }
}
