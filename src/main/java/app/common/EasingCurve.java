package app.common;

/**
 * An easing curve: progress in, eased progress out.
 */
interface EasingCurve {
    /**
     * Nothing here limits x or the result to a range.
     */
    double valueAt(double x);
}
