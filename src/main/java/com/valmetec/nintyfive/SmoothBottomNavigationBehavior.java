/*
 * Slides the view it is attached to down out of sight as content scrolls down and back up as
 * content scrolls up, by keeping its Y translation between 0 and its own height. During a vertical
 * nested scroll, each delta moves the view at once; when the scroll stops, the view snaps to fully
 * hidden or fully shown over 200 ms, depending on whether more than half of it is hidden. The
 * static helpers give the same hide and show outside a scroll, over 300 ms.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Custom scroll behavior for bottom navigation that animates smoothly
 * during scroll operations. Handles show/hide transitions when user scrolls.
 */
public class SmoothBottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {
    public SmoothBottomNavigationBehavior() {
    }

    /**
     * Needed so the behavior can be created when a layout names it as a view's layout_behavior.
     */
    public SmoothBottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull View child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target,
                                       int axes,
                                       int type)
    {
        // Only a purely vertical scroll is followed; when this returns false, the other
        // nested-scroll callbacks are not sent for that scroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                  @NonNull View child,
                                  @NonNull View target,
                                  int dx,
                                  int dy,
                                  @NonNull int[] consumed,
                                  int type)
    {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        float currentTranslation = child.getTranslationY();
        float newTranslation = currentTranslation;

        // With height 120 and translation 50, dy 100 gives min(120, 150) = 120 (fully hidden), and
        // dy -80 gives max(0, -30) = 0 (fully shown). consumed is left untouched, so the scrolling
        // content still receives the whole delta.
        if (dy > 0)
        {
            // Scrolling down - hide menu
            newTranslation = Math.min(child.getHeight(), currentTranslation + dy);
        }
        else if (dy < 0)
        {
            // Scrolling up - show menu
            newTranslation = Math.max(0, currentTranslation + dy);
        }

        // Animate change
        if (newTranslation != currentTranslation)
        {
            // A zero duration applies the new position at once, so the view tracks the scroll.
            child.animate().translationY(newTranslation).setDuration(0).start();
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                   @NonNull View child,
                                   @NonNull View target,
                                   int type)
    {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);

        float currentTranslation = child.getTranslationY();
        // Snap threshold: with height 120, a translation of 70 hides the view, while exactly 60 is
        // not above half and shows it.
        float height = child.getHeight();

        // Animate to hide or show menu
        if (currentTranslation > height / 2)
        {
            // Hide
            child.animate().translationY(height).setDuration(200).start();
        }
        else
        {
            // Show
            child.animate().translationY(0).setDuration(200).start();
        }
    }

    public static void hideView(@NonNull View view)
    {
        if (view != null)
        {
            view.animate()
                .translationY(view.getHeight())
                .setDuration(300)
                .start();
        }
    }

    public static void showView(@NonNull View view)
    {
        if (view != null)
        {
            view.animate()
                .translationY(0)
                .setDuration(300)
                .start();
        }
    }
}
