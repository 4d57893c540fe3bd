package com.valmetec.nintyfive;

import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Activity-result callback of BugReportActivity's two launchers: kind 0 receives the picked image
 * Uri, kind 1 the camera capture result.
 */
public final class ResultDispatcher implements ActivityResultCallback {
    public final BugReportActivity activity;
    public final int kind;

    public ResultDispatcher(BugReportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        // Kind 0 is the image picker. Any other kind is treated as the camera launcher.
        if (kind == 0) {
            // The cast holds only when the launcher's result type matches its kind. A mismatch
            // throws ClassCastException.
            BugReportActivity.onImagePicked(activity, (Uri) result);
        } else {
            BugReportActivity.onImageCaptured(activity, (ActivityResult) result);
        }
    }
}
