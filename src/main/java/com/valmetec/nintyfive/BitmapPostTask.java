/*
 * Runs on the view's UI thread after a successful fetch, sets the bitmap on the fetch task's view,
 * then calls onSecondary; if either step throws, onPrimary is called instead.
 */
package com.valmetec.nintyfive;

import android.graphics.Bitmap;

class BitmapPostTask implements Runnable {
    private final BitmapFetchTask fetchTask;
    private final Bitmap bitmap;
    BitmapPostTask(BitmapFetchTask fetchTask, Bitmap bitmap) { this.fetchTask = fetchTask; this.bitmap = bitmap; }
    @Override public void run() {
        try {
            fetchTask.imageView.setImageBitmap(bitmap);
            if (fetchTask.callback != null) fetchTask.callback.onSecondary();
        } catch (Exception e){ if (fetchTask.callback != null) fetchTask.callback.onPrimary(); }
    }
}
