/*
 * Shows a full-screen success message with an animated image over an activity's content, then
 * hides it again after a delay. The overlay view is inflated and attached once, hidden, in the
 * constructor; later calls only toggle its visibility on the UI thread, and the visible flag makes
 * new messages be ignored while one is showing. A main-looper handler schedules the automatic
 * dismiss and, in showAndHide, the activity finish; release cancels both and detaches the view.
 */
package com.valmetec.nintyfive;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class SuccessOverlay {

    public Activity         activity;
    public View             overlayView;
    public ImageView        gifView;
    public TextView         textView;
    public final Handler    handler;
    public boolean          visible = false;

    public SuccessOverlay(Activity activity) {
        this.activity = activity;
        handler       = new Handler(Looper.getMainLooper());
        inflateOverlay();
    }

    private void inflateOverlay() {
        overlayView = activity.getLayoutInflater()
                .inflate(R.layout.success_overlay, null);

        gifView  = overlayView.findViewById(R.id.success_gif);
        textView = overlayView.findViewById(R.id.success_text);

        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(overlayView);
        // Attached as GONE so it takes no space until a message is shown.
        overlayView.setVisibility(View.GONE);
    }

    public void showMessageIfIdle(String message) {
        if (visible) return;
        activity.runOnUiThread(() -> {
            textView.setText(message);
            Glide.with(activity).load(R.drawable.success_gif).into(gifView);
            overlayView.setBackgroundColor(Color.parseColor("#E0000000"));
            overlayView.setVisibility(View.VISIBLE);
            visible = true;
            handler.postDelayed(this::dismissIfVisible, 3000);
        });
    }

    public static void showMessageFrom(SuccessOverlay overlay, String message) {
        overlay.showMessageIfIdle(message);
    }

    public void showBidSubmitted() {
        showMessageIfIdle("Bid Submitted Successfully!");
    }

    public void showAndHide(String message) {
        showMessageIfIdle(message);
        try {
            // Any exception from the wallet refresh is swallowed so that the finish below is still
            // scheduled.
            WalletBalanceHelper.refreshWalletThen(activity, () ->
                WalletBalanceHelper.refreshHeaderBalance(activity)
            );
        } catch (Exception e) { /* empty */ }

        // Close the screen once the success message has been shown
        handler.postDelayed(this::finishActivity, 2500);
    }

    private void finishActivity() {
        // Skipped when the overlay has been released or the activity is already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public boolean isVisible() { return visible; }

    public void dismissIfVisible() {
        if (visible) {
            activity.runOnUiThread(() -> {
                overlayView.setVisibility(View.GONE);
                visible = false;
            });
        }
    }

    public void release() {
        // Removing every pending message cancels both the 3000 ms dismiss and the 2500 ms finish,
        // so neither runs against a released activity.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (overlayView != null && overlayView.getParent() != null)
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        overlayView = null;
        activity    = null;
    }
}
