/*
 * Runs one of eleven static HomeActivity methods on a given activity, chosen by an action code
 * fixed at construction, which lets one Runnable class stand for each of those steps. Codes 0
 * through 9 each map to their own method; any other value, negative or above 9, falls to the
 * default branch.
 */
package app.common;

import com.valmetec.nintyfive.HomeActivity;

public final class HomeRefreshRunnable implements Runnable {
    /**
     * The code is read only in run, and out-of-range values are not rejected anywhere here.
     */
    public final int action;
    public final HomeActivity activity;

    public HomeRefreshRunnable(HomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                HomeActivity.refreshWalletDisplay(this.activity);
                return;
            case 1:
                HomeActivity.invokeInitializeViewsAction(this.activity);
                return;
            case 2:
                HomeActivity.invokeStopRefreshAnimation(this.activity);
                return;
            case 3:
                HomeActivity.runNavigationItemLambda(this.activity);
                return;
            case 4:
                HomeActivity.invokeNavigationSelectionAction(this.activity);
                return;
            case 5:
                HomeActivity.invokeResumeAction(this.activity);
                return;
            case 6:
                HomeActivity.refreshWalletOnResume(this.activity);
                return;
            case 7:
                HomeActivity.callRefreshAnimationLambda(this.activity);
                return;
            case 8:
                HomeActivity.invokeHideReferralPromoBanner(this.activity);
                return;
            case 9:
                HomeActivity.callShowReferralPromoBanner(this.activity);
                return;
            // For example, action 10 and action -1 both end up running
            // invokeInitializeViewsLambda.
            default:
                HomeActivity.invokeInitializeViewsLambda(this.activity);
                return;
        }
    }
}
