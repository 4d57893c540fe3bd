/*
 * Shows a full-screen overlay on top of the activity's content, with a title, optional progress
 * text and an animated image, and hides it on demand. The constructor inflates the overlay and
 * adds it, hidden, to the content root. Every show call goes through showOverlayOnUi, which posts
 * showOverlay to the UI thread. The visible flag is shared by all paths: it gates title and
 * progress updates and decides whether hiding posts any work. After release the view and activity
 * references are null, so later show calls return early.
 */
package com.valmetec.nintyfive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class LoadingOverlay {

    public Activity  activity;
    public View      overlayView;
    public ImageView gifView;
    public TextView  titleView;
    public TextView  progressTextView;
    /**
     * Set to true only once showOverlay runs on the UI thread, so a title or progress update
     * issued straight after a show call can still see false and be dropped.
     */
    public boolean   visible = false;
    public LoadingOverlay(Activity activity) {
        this.activity = activity;
        inflateViews();
    }

    private void inflateViews() {
        overlayView = activity.getLayoutInflater()
                .inflate(R.layout.loading_overlay, null);

        gifView          = overlayView.findViewById(R.id.loading_gif);
        titleView        = overlayView.findViewById(R.id.loading_text);
        progressTextView = overlayView.findViewById(R.id.loading_progress_text);

        // Adding the overlay as the last child of the content root draws it above the existing
        // content; it starts GONE until shown.
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(overlayView);
        overlayView.setVisibility(View.GONE);
    }

    public void showOverlay(String title, boolean showGif) {
        if (titleView != null) titleView.setText(title);
        // The showGif flag controls only the progress text's visibility; the animated image loads
        // either way.
        if (progressTextView != null)
            progressTextView.setVisibility(showGif ? View.VISIBLE : View.GONE);

        // The image is loaded only on the hidden-to-shown transition, so repeated show calls while
        // visible do not restart the animation.
        if (!visible && gifView != null)
            Glide.with(activity).load(R.drawable.loading_gif).into(gifView);

        // Posts a solid color background, replacing any bitmap background set earlier.
        showBlurFallback();

        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
            // Raises the overlay above any views added to the root after construction.
            overlayView.bringToFront();
        }
        visible = true;
    }

    private void hideOverlay() {
        if (overlayView != null)
            overlayView.setVisibility(View.GONE);
        visible = false;
    }

    public void showSubmittingBid() {
        showOverlayOnUi("Submitting Bid...", false);
    }

    public void showMessage(String message) {
        showOverlayOnUi(message, false);
    }

    public void showOverlayOnUi(String title, boolean showGif) {
        // Both fields are null after release, so show calls become no-ops rather than failing.
        if (activity == null || overlayView == null) return;
        activity.runOnUiThread(() -> showOverlay(title, showGif));
    }

    public void show(String title, boolean showGif) {
        showOverlayOnUi(title, showGif);
    }

    public void showLoading(String title, boolean showGif) {
        showOverlayOnUi(title, showGif);
    }

    public void setMessage(String title) {
        setTitleIfShown(title);
    }

    public void updateMessage(String title) {
        setTitleIfShown(title);
    }

    public void setTitleIfShown(String title) {
        // Updates while hidden are discarded, not queued for the next show.
        if (!visible) return;
        activity.runOnUiThread(() -> setTitle(title));
    }

    public void setProgressIfShown(String progressText) {
        if (!visible) return;
        activity.runOnUiThread(() -> setProgressText(progressText));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void setProgressText(String text) {
        progressTextView.setText(text);
        // Makes the progress text visible even when the last show call hid it with showGif false.
        progressTextView.setVisibility(View.VISIBLE);
    }

    private void showBlurFallback() {
        try {
            activity.runOnUiThread(this::setBackgroundDefault);
        } catch (Exception e) {
            activity.runOnUiThread(this::setBackgroundDim);
        }
    }

    // Blurs a snapshot of the content view and uses it as the overlay background
    private void applyBlurBackground() {
        try {
            View rootView = activity.findViewById(android.R.id.content);
            // A view with zero width or height makes Bitmap.createBitmap throw, which falls into
            // the catch below.
            Bitmap screenshot = captureView(rootView);
            if (screenshot != null) {
                Bitmap blurred = blurBitmap(screenshot, 25f);
                activity.runOnUiThread(() -> setBackgroundBitmap(blurred));
            }
        } catch (Exception e) {
            showBlurFallback();
        }
    }

    /**
     * Any exception during the blur returns the unblurred source, so the caller always gets a
     * usable bitmap.
     */
    private Bitmap blurBitmap(Bitmap source, float radius) {
        try {
            RenderScript rs       = RenderScript.create(activity);
            Allocation   input    = Allocation.createFromBitmap(rs, source);
            Allocation   output   = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(
                    rs, Element.U8_4(rs));
            blur.setRadius(radius);
            blur.setInput(input);
            blur.forEach(output);
            Bitmap result = Bitmap.createBitmap(
                    source.getWidth(),
                    source.getHeight(),
                    source.getConfig());
            output.copyTo(result);
            rs.destroy();
            return result;
        } catch (Exception e) {
            return source;
        }
    }

    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void setBackgroundBitmap(Bitmap blurred) {
        overlayView.setBackground(
                new BitmapDrawable(
                        activity.getResources(), blurred));
    }

    /**
     * Lets code outside the class set the overlay background from an already prepared bitmap.
     */
    public static void applyBitmapFrom(LoadingOverlay overlay, Bitmap blurred) {
        overlay.setBackgroundBitmap(blurred);
    }

    private void setBackgroundDefault() {
        overlayView.setBackgroundColor(
                Color.parseColor("#E7050000"));
    }

    private void setBackgroundDim() {
        overlayView.setBackgroundColor(0xE0000000);
    }

    public void dismissIfVisible() {
        // When nothing can be posted, for example after release, only the flag is cleared.
        if (visible && activity != null && overlayView != null)
            activity.runOnUiThread(this::hideOverlay);
        else
            visible = false;
    }

    public void hide() {
        dismissIfVisible();
    }

    public boolean isVisible() { return visible; }

    public void release() {
        // Detaches the overlay from whatever parent holds it, then drops the references so the
        // activity is no longer held by this object.
        if (overlayView != null && overlayView.getParent() != null)
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        overlayView = null;
        activity    = null;
        visible     = false;
    }
}
