/*
 * Jumps the market results list to its first item through both its LinearLayoutManager and the
 * RecyclerView. It then schedules ScrollToTopDelayedRunnable 200 ms later to recheck the position
 * and update the bottom navigation and go-to-top button.
 */
package com.valmetec.nintyfive;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Scrolls the market results list to the top
 */
class ScrollToTopRunnable implements Runnable {
    public final HomeActivity homeActivity;

    public ScrollToTopRunnable(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void run() {
        // The cast requires a LinearLayoutManager; any other manager throws ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) 
                homeActivity.getMarketResultsRecycler().getLayoutManager();
        // With no layout manager, nothing happens, including the delayed follow-up.
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
            homeActivity.getMarketResultsRecycler().scrollToPosition(0);
            // Re-check after a short delay
            homeActivity.getMarketResultsRecycler().postDelayed(new ScrollToTopDelayedRunnable(this, layoutManager), 200);
        }
    }
}
