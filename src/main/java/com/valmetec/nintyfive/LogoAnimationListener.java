/*
 * Chains the splash logo animations. When the logo's intro animation ends, the logo switches to a
 * pulse. If an overlay view was given, the overlay is shown and fades in, and
 * LogoPulseRestartListener then starts it pulsing too.
 */
package com.valmetec.nintyfive;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Listens for the logo animation to end and starts logo_pulse,
 * then shows fade overlay with fade-in animation.
 */
class LogoAnimationListener implements Animation.AnimationListener {
    /**
     * Package-private, like fadeView, so that LogoPulseRestartListener can read both through its
     * owner.
     */
    final SplashActivity splashActivity;
    private final ImageView logoView;
    final ImageView fadeView;

    LogoAnimationListener(SplashActivity activity, ImageView logo, ImageView fade) {
        this.splashActivity = activity;
        this.logoView = logo;
        this.fadeView = fade;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Animation pulseAnimation = AnimationUtils.loadAnimation(splashActivity, R.anim.logo_pulse);
        logoView.startAnimation(pulseAnimation);

        if (fadeView != null) {
            fadeView.setVisibility(android.view.View.VISIBLE);
            Animation fadeIn = AnimationUtils.loadAnimation(splashActivity, R.anim.fade_in_center);
            // Delays the overlay's fade-in by 200 ms after the logo starts pulsing.
            fadeIn.setStartOffset(200);
            fadeIn.setAnimationListener(new LogoPulseRestartListener(this));
            fadeView.startAnimation(fadeIn);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
