/*
 * Animation that on each frame sets the SwipeRefreshLayout's animation progress and then passes
 * the interpolated time to the layout's e method.
 */
package app.common;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class SwipeProgressAnimation extends Animation {
    public final SwipeRefreshLayout refreshLayout;

    public SwipeProgressAnimation(SwipeRefreshLayout layout) {
        refreshLayout = layout;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        SwipeRefreshLayout refreshLayout = this.refreshLayout;
        // 0.0f + (-0.0f * interpolatedTime) is 0 for every finite time, so the progress stays at 0
        // for the whole animation.
        refreshLayout.setAnimationProgress(0.0f + (-0.0f * interpolatedTime));
        refreshLayout.e(interpolatedTime);
    }
}
