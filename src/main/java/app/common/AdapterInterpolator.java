/*
 * Adapts an EasingCurve to Android's Interpolator: each animation fraction goes to the curve's
 * valueAt, and the result is narrowed to float.
 */
package app.common;

import android.view.animation.Interpolator;

class AdapterInterpolator implements Interpolator {
    public final EasingCurve interpolator;

    public AdapterInterpolator(MotionTracker tracker, EasingCurve curve) {
        this.interpolator = curve;
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float f) {
        return (float) this.interpolator.valueAt(f);
    }
}
