/*
 * Second stage of scrolling the market results list to the top, run 200 ms after
 * ScrollToTopRunnable. It repeats the jump if position 0 isn't the first visible item, brings the
 * bottom navigation back if it is shifted, and hides the go-to-top button.
 */
package com.valmetec.nintyfive;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Scroll to top - delayed actions after scroll to top
 */
class ScrollToTopDelayedRunnable implements Runnable {
    public final ScrollToTopRunnable outer;
    public final LinearLayoutManager layoutManager;

    public ScrollToTopDelayedRunnable(ScrollToTopRunnable outer, LinearLayoutManager layoutManager) {
        this.outer = outer;
        this.layoutManager = layoutManager;
    }

    @Override
    public void run() {
        // Scrolls again only when position 0 isn't the first visible item, so a list already at
        // the top is left alone.
        if (layoutManager.findFirstVisibleItemPosition() != 0) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
        // Show bottom navigation when scrolling to top
        View bottomNav = outer.homeActivity.findViewById(R.id.bottom_navigation);
        // A non-zero translationY means the bar is moved from its resting place; showView brings
        // it back.
        if (bottomNav != null && bottomNav.getTranslationY() != 0) {
            SmoothBottomNavigationBehavior.showView(bottomNav);
        }
        // Once at the top, the go-to-top button is no longer needed.
        if (outer.homeActivity.getGoToTopButton() != null) {
            outer.homeActivity.getGoToTopButton().setVisibility(View.GONE);
        }
    }
}
