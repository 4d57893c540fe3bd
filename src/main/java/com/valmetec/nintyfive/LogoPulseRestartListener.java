/*
 * The last link in the splash logo chain; LogoAnimationListener creates it only when its overlay
 * is non-null, so fadeView is read here without a check.
 */
package com.valmetec.nintyfive;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Callback when the fade overlay's fade-in completes. Starts the pulse animation on the overlay.
 */
class LogoPulseRestartListener implements Animation.AnimationListener {
    private final LogoAnimationListener owner;

    LogoPulseRestartListener(LogoAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // No listener is set on this pulse, so nothing further is chained after it.
        Animation a = AnimationUtils.loadAnimation(owner.splashActivity, R.anim.logo_pulse);
        owner.fadeView.startAnimation(a);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
