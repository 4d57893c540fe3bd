/*
 * Auto-scrolls a view vertically while a touch rests near the top or bottom edge of the touched
 * view. onTouch, active only while enabled is true, turns the touch position into per-axis target
 * velocities through computeTargetVelocity and computeEdgeValue, and stores them in scroller. When
 * scrolling is needed it starts ScrollRunnable, either at once or after delayTimeout. The runnable
 * reposts itself each animation frame and hands a pixel delta to the subclass's scrollByDelta. It
 * eases speed up and down with ScrollState.computeAlpha. Lifting or cancelling the touch calls
 * updateAnimation, which starts the ramp-down. Subclasses supply canScrollDirection and
 * scrollByDelta.
 */
package app.common;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public abstract class RepeatingTouchListener implements View.OnTouchListener {
    /**
     * Taken from the system tap timeout; it is the delay before the first scroll of a gesture
     * begins.
     */
    public static final int DEFAULT_ACTIVATION_DELAY;
    /**
     * Per-axis multipliers, index 0 for x and 1 for y, applied to the target view's size to get
     * full-strength speed. For example, 0.001 times 1000 px gives 1.0 px per ms.
     */
    public final float[] accelerationFactor = {0.0f, 0.0f};
    public final int delayTimeout;
    /**
     * Mode for computeEdgeValue. Modes 0 and 1 ramp strength inside the edge band, and mode 1 also
     * returns full strength outside the view while scrolling. Mode 2 ramps only outside the view.
     */
    public final int edge;
    public boolean enabled;
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    /**
     * Upper bound on the edge band width used in computeTargetVelocity; it is unbounded by
     * default.
     */
    public final float[] maxVelocity = {Float.MAX_VALUE, Float.MAX_VALUE};
    /**
     * Upper clamp, in px per ms, on the magnitude that computeTargetVelocity returns.
     */
    public final float[] maxVelocityLimit = {Float.MAX_VALUE, Float.MAX_VALUE};
    /**
     * Lower clamp on that magnitude, so any nonzero edge strength scrolls at least this fast.
     */
    public final float[] minVelocity = {0.0f, 0.0f};
    /**
     * Set when a scroll starts so the runnable's first run resets the timing fields. If
     * updateAnimation sees it still set, it cancels the scroll without a ramp-down.
     */
    public boolean needsStart;

    /**
     * Cleared on ACTION_DOWN. Once set, later starts in the same gesture run immediately instead
     * of waiting delayTimeout.
     */
    public boolean runnablePosted;

    public Runnable scrollRunnable;
    public final ScrollState scroller = new ScrollState();
    public boolean scrolling;
    /**
     * Set on ACTION_DOWN and cleared by the first frame that scrolls, so at most one synthetic
     * cancel is sent per gesture.
     */
    public boolean sendCancelEvent;
    public final View view;
    /**
     * Edge band width as a fraction of the touched view's size on each axis; 0.2 means 20%.
     */
    public final float[] relativeEdges = {0.0f, 0.0f};

    static {
        int tapTimeout = ViewConfiguration.getTapTimeout();
        DEFAULT_ACTIVATION_DELAY = tapTimeout;
    }

    /**
     * Timing and velocity of one scroll. startTime and lastTime are set when the runnable starts,
     * stopTime stays -1 until updateAnimation runs, and the ramp durations are in milliseconds.
     */
    public static class ScrollState {
        public float fadeFactor;
        public long lastTime = 0;
        public int maxDelay;
        public int rampDownDuration;
        public int rampUpDuration;
        public long startTime = Long.MIN_VALUE;
        public long stopTime = -1;
        public float velocityX;
        public float velocityY;

        public ScrollState() {
        }

        /**
         * Returns 0 before start. While running it rises from 0 to 0.5 over rampUpDuration. After
         * stop it moves from 1 - fadeFactor up to 1 over rampDownDuration. Example: with
         * rampUpDuration 500, 250 ms after start gives 0.5 * 0.5 = 0.25.
         */
        public final float computeAlpha(long time) {
            long start = this.startTime;
            if (time < start) {
                return 0.0f;
            }
            if (this.stopTime < 0 || time < this.stopTime) {
                return RepeatingTouchListener.clamp(((float) (time - start)) / ((float) this.rampUpDuration), 0.0f, 1.0f) * 0.5f;
            }
            float f = this.fadeFactor;
            return (RepeatingTouchListener.clamp(((float) (time - this.stopTime)) / ((float) this.rampDownDuration), 0.0f, 1.0f) * f) + (1.0f - f);
        }
    }

    public class ScrollRunnable implements Runnable {
        @Override
        public final void run() {
            if (scrolling) {
                if (needsStart) {
                    needsStart = false;
                    scroller.getClass();
                    long time = AnimationUtils.currentAnimationTimeMillis();
                    scroller.startTime = time;
                    scroller.stopTime = -1;
                    scroller.lastTime = time;
                    scroller.fadeFactor = 0.5f;
                }
                // Keeps going while not stopped, or until rampDownDuration ms have passed since
                // stopTime. Past that point scrolling is cleared and nothing is reposted, which
                // ends the loop.
                if (scroller.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scroller.stopTime + ((long) scroller.rampDownDuration)) {
                    if (needsScrollAnimation()) {
                        // Before the first scrolled frame, the view gets an ACTION_CANCEL so it
                        // abandons its own handling of the ongoing gesture.
                        if (sendCancelEvent) {
                            sendCancelEvent = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(now, now,
                                    MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
                            view.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // lastTime is set by the needsStart block; a value of 0 means that block
                        // never ran.
                        if (scroller.lastTime != 0) {
                            long time = AnimationUtils.currentAnimationTimeMillis();
                            float f = scroller.computeAlpha(time);
                            long elapsed = time - scroller.lastTime;
                            scroller.lastTime = time;
                            // The factor 4a - 4a² is 0 at alpha 0, peaks at 1 at alpha 0.5 and
                            // returns to 0 at alpha 1, giving ease-in then ease-out. Example:
                            // alpha 0.25, 16 ms elapsed and velocityY 2 give 16 * 0.75 * 2 = 24
                            // px.
                            int deltaWY = (int) (elapsed * (f * 4.0f + -4.0f * f * f) * scroller.velocityY);
                            scrollByDelta(deltaWY);
                            // Reposts itself for the next animation frame. Only the branches that
                            // clear scrolling stop this loop.
                            ViewCompat.postOnAnimation(view, this);
                        } else {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                    } else {
                        scrolling = false;
                        return;
                    }
                } else {
                    scrolling = false;
                }
            }
        }
    }

    /**
     * Speed limits scale with screen density. At density 2.0, the maximum is (int)(3150.5) / 1000
     * = 3.15 px/ms and the minimum is 0.63 px/ms. Ramp-up takes 500 ms, and ramp-down is capped at
     * 500 ms.
     */
    public RepeatingTouchListener(@NonNull View view) {
        this.view = view;
        float density = Resources.getSystem().getDisplayMetrics().density;
        float dv = (float) ((int) (1575.0f * density + 0.5f)) / 1000.0f;
        this.maxVelocityLimit[0] = dv;
        this.maxVelocityLimit[1] = dv;
        float f = (float) ((int) (density * 315.0f + 0.5f)) / 1000.0f;
        this.minVelocity[0] = f;
        this.minVelocity[1] = f;
        this.edge = 1;
        this.maxVelocity[0] = Float.MAX_VALUE;
        this.maxVelocity[1] = Float.MAX_VALUE;
        this.relativeEdges[0] = 0.2f;
        this.relativeEdges[1] = 0.2f;
        this.accelerationFactor[0] = 0.001f;
        this.accelerationFactor[1] = 0.001f;
        this.delayTimeout = DEFAULT_ACTIVATION_DELAY;
        ScrollState scrollState = this.scroller;
        scrollState.rampUpDuration = 500;
        scrollState.maxDelay = 500;
    }

    /**
     * Begins the ramp-down. If the runnable has not run yet, it simply clears scrolling.
     */
    public final void updateAnimation() {
        if (this.needsStart) {
            this.scrolling = false;
            return;
        }
        ScrollState scrollState = this.scroller;
        scrollState.getClass();
        long time = AnimationUtils.currentAnimationTimeMillis();
        // The ramp-down lasts as long as the scroll has run, clamped to 0 to maxDelay. Example:
        // stopping 200 ms after start gives rampDownDuration 200 and fadeFactor 0.5 * 200 / 500 =
        // 0.2.
        int elapsed = (int) (time - scrollState.startTime);
        int identifier = scrollState.maxDelay;
        if (elapsed > identifier) {
            elapsed = identifier;
        } else if (elapsed < 0) {
            elapsed = 0;
        }
        scrollState.rampDownDuration = elapsed;
        scrollState.fadeFactor = scrollState.computeAlpha(time);
        scrollState.stopTime = time;
    }

    /**
     * Only the vertical velocity decides. canScrollDirection receives -1 or 1. A velocityY of 0
     * gives 0/0 = NaN, which casts to int 0, so the result is false.
     */
    public final boolean needsScrollAnimation() {
        ScrollState scrollState = this.scroller;
        int signY = (int) (scrollState.velocityY / Math.abs(scrollState.velocityY));
        Math.abs(scrollState.velocityX);
        if (signY == 0 || !canScrollDirection(signY)) {
            return false;
        }
        return true;
    }

    public abstract boolean canScrollDirection(int direction);

    /**
     * Returns an edge strength from 0 to 1 for a distance currentEdge from an edge, given band
     * width edgeRadius. Example: radius 100 and distance 25 give 0.75. A zero radius always gives
     * 0. Mode 2 returns |distance| / radius for negative distances, without a cap.
     */
    public final float computeEdgeValue(float currentEdge, float edgeRadius) {
        if (edgeRadius == 0.0f) {
            return 0.0f;
        }
        int i = this.edge;
        if (i == 0 || i == 1) {
            if (currentEdge < edgeRadius) {
                if (currentEdge >= 0.0f) {
                    return 1.0f - (currentEdge / edgeRadius);
                }
                if (scrolling && i == 1) {
                    return 1.0f;
                }
            }
        } else if (i == 2 && currentEdge < 0.0f) {
            return currentEdge / (-edgeRadius);
        }
        return 0.0f;
    }

    public static float clamp(float value, float start, float end) {
        return value > end ? end : value < start ? start : value;
    }

    public abstract void scrollByDelta(int delta);

    /**
     * Combines the near-edge strength (from coordinate) and the far-edge strength (from srcSize -
     * coordinate) into a signed value. It squares that value through the default
     * AccelerateInterpolator, scales it by accelerationFactor * dstSize and clamps the magnitude.
     * Example at density 2: srcSize 1000, y 50 and band 200 give -0.75, squared to -0.5625. Times
     * 1.0 that is 0.5625, raised to the 0.63 minimum, so the result is -0.63.
     */
    public final float computeTargetVelocity(int direction, float coordinate, float srcSize, float dstSize) {
        float f = this.relativeEdges[direction];
        float f2 = this.maxVelocity[direction];
        float value = f * srcSize;
        float f3 = RepeatingTouchListener.clamp(value, 0.0f, f2);
        float f4 = computeEdgeValue(coordinate, f3);
        float f5 = computeEdgeValue(srcSize - coordinate, f3) - f4;
        float f6 = 0.0f;
        if (f5 < 0.0f) {
            f6 = RepeatingTouchListener.clamp(-interpolator.getInterpolation(-f5), -1.0f, 1.0f);
        } else if (f5 > 0.0f) {
            f6 = RepeatingTouchListener.clamp(interpolator.getInterpolation(f5), -1.0f, 1.0f);
        }
        if (f6 == 0.0f) {
            return 0.0f;
        }
        float f7 = accelerationFactor[direction];
        float f8 = minVelocity[direction];
        float f9 = maxVelocityLimit[direction];
        float value2 = f7 * dstSize;
        if (f6 > 0.0f) {
            return RepeatingTouchListener.clamp(f6 * value2, f8, f9);
        }
        return -RepeatingTouchListener.clamp(-f6 * value2, f8, f9);
    }

    /**
     * Always returns false so the view still receives every event. ACTION_DOWN resets per-gesture
     * flags and, like ACTION_MOVE, goes on to recompute velocities. ACTION_UP and ACTION_CANCEL
     * start the ramp-down, and other actions are ignored.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.enabled) {
            int action = event.getActionMasked();
            if (action != 0) {
                if (action == 1) {
                    updateAnimation();
                    return false;
                } else if (action == 2) {
                } else if (action != 3) {
                    return false;
                } else {
                    updateAnimation();
                    return false;
                }
            } else {
                this.sendCancelEvent = true;
                this.runnablePosted = false;
            }
            float x = event.getX();
            int width = v.getWidth();
            int srcWidth = this.view.getWidth();
            // Velocities use the touched view v's size for the edge band and this.view's size for
            // the speed scale.
            float fValue = computeTargetVelocity(0, x, (float) width, (float) srcWidth);
            float y = event.getY();
            int height = v.getHeight();
            int srcHeight = this.view.getHeight();
            float fValue2 = computeTargetVelocity(1, y, (float) height, (float) srcHeight);
            this.scroller.velocityX = fValue;
            this.scroller.velocityY = fValue2;
            if (!this.scrolling && needsScrollAnimation()) {
                if (this.scrollRunnable == null) {
                    this.scrollRunnable = new ScrollRunnable();
                }
                this.scrolling = true;
                this.needsStart = true;
                // The first start in a gesture waits delayTimeout ms on the animation queue. A
                // repeat start, or a delay of zero or less, runs the first frame synchronously.
                if (this.runnablePosted || this.delayTimeout <= 0) {
                    this.scrollRunnable.run();
                } else {
                    View view = this.view;
                    Runnable runnable = this.scrollRunnable;
                    long delay = this.delayTimeout;
                    ViewCompat.postOnAnimationDelayed(view, runnable, delay);
                }
                this.runnablePosted = true;
            }
        }
        return false;
    }
}
