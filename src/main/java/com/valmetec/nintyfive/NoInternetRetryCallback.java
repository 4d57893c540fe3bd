/*
 * Retry action for the no-internet dialog. If the connection is back it recreates the activity
 * given at construction, otherwise it finishes it. The tracker argument is not stored.
 */
package com.valmetec.nintyfive;

import android.app.Activity;

class NoInternetRetryCallback implements NoInternetDialog.RetryListener {
    public final Activity activity;

    public NoInternetRetryCallback(ActivityLifecycleTracker tracker, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        Activity activity = this.activity;
        if (NetworkConnectivityHelper.isConnected(activity)) {
            activity.recreate();
        } else {
            activity.finish();
        }
    }
}
