/*
 * Hides and reveals a view inside a CoordinatorLayout as content scrolls vertically. The layout
 * first asks onStartNestedScroll whether to follow a scroll, then passes each step's delta to
 * onNestedPreScroll, whose sign picks slideOut or slideIn. Both slides share the isAnimating flag,
 * so only one animation runs at a time. Visibility becomes GONE at the end of a slide out and
 * VISIBLE at the start of a slide in.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Shared by both directions: while one slide runs, a scroll the other way is ignored until
     * that slide's onAnimationEnd clears the flag.
     */
    public boolean isAnimating = false;

    public BottomNavigationBehavior() {
    }

    /**
     * Allows the behavior to be created from layout XML attributes as well as from code.
     */
    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull View child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        // Exact equality, so a scroll whose axes include horizontal as well as vertical is refused
        // and sends no further nested-scroll callbacks here.
        return (axes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                  @NonNull View child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        // consumed is left untouched, so the scrolling child still gets the full delta; only the
        // sign matters, e.g. dy = 12 slides out, dy = -5 slides in, dy = 0 does nothing.
        if (dy > 0) {
            slideOut(child);
        }
        else if (dy < 0) {
            slideIn(child);
        }
    }

    private void slideOut(final View view) {
        // Skips a view that is already hidden or mid-animation, so the many scroll steps of one
        // gesture start the animation only once.
        if (view.getVisibility() == View.VISIBLE && !isAnimating) {
            isAnimating = true;

            Animation slideDown = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_down);

            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only after the animation, so the view stays laid out
                    // while it slides.
                    view.setVisibility(View.GONE);
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            view.startAnimation(slideDown);
        }
    }

    private void slideIn(final View view) {
        if (view.getVisibility() != View.VISIBLE && !isAnimating) {
            isAnimating = true;
            // Made visible before the animation starts, because a GONE view would not draw the
            // slide.
            view.setVisibility(View.VISIBLE);

            Animation slideUp = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_up);

            slideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            view.startAnimation(slideUp);
        }
    }
}
