/*
 * Tracks which activity is in the foreground by writing MyApplication.currentActivity, and stops
 * any activity other than SplashActivity from running when there is no connection. Started and
 * resumed set the field; stopped and destroyed clear it only if it still points at that same
 * activity, so a late callback from an old screen cannot wipe out a newer one. Each resume also
 * asks SessionValidator to watch for a login from another device. When the device is offline at
 * creation, a NoInternetDialog is shown with a retry callback and the new activity is finished.
 * When an activity is destroyed, the dialog is dismissed if it was attached to that activity.
 */
package com.valmetec.nintyfive;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Static entry point that lets code outside this class run the private showNoInternetAndFinish
     * for a given tracker.
     */
    static void bridgeShowNoInternet(ActivityLifecycleTracker tracker, Activity activity) { tracker.showNoInternetAndFinish(activity); }

    public final MyApplication application;

    public ActivityLifecycleTracker(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Log.d("MyApplication", "Activity created: ".concat(activity.getClass().getSimpleName()));
        // The splash screen is exempt from the connectivity gate, so it can always open.
        if (activity instanceof SplashActivity) {
            return;
        }
        if (!NetworkConnectivityHelper.isConnected(activity)) {
            Log.e("MyApplication", "✗✗✗ NO INTERNET - Blocking activity creation: " + activity.getClass().getSimpleName() + " ✗✗✗");
            // The dialog and finish are run through runOnUiThread rather than inline in the
            // callback.
            activity.runOnUiThread(() -> showNoInternetAndFinish(activity));
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Log.d("MyApplication", "Activity started: ".concat(activity.getClass().getSimpleName()));
        application.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.d("MyApplication", "Activity resumed: ".concat(activity.getClass().getSimpleName()));
        application.currentActivity = activity;
        SessionValidator.watchForOtherDeviceLogin(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.d("MyApplication", "Activity paused: ".concat(activity.getClass().getSimpleName()));
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Log.d("MyApplication", "Activity stopped: ".concat(activity.getClass().getSimpleName()));
        // Clear the field only if it still holds this activity. When A starts B, B starts before A
        // stops, so A's stop must not null out B.
        if (application.currentActivity == activity) {
            application.currentActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Log.d("MyApplication", "Activity destroyed: ".concat(activity.getClass().getSimpleName()));
        if (application.currentActivity == activity) {
            application.currentActivity = null;
        }
        // The dialog is a static instance, so without this check it could stay attached to a
        // destroyed window.
        NoInternetDialog dialog = NoInternetDialog.getStaticInstance();
        if (dialog != null && dialog.isShowing() && dialog.getActivity() == activity) {
            Log.d("MyApplication", "Dismissing NoInternetDialog attached to destroyed activity: " + activity.getClass().getSimpleName());
            dialog.dismiss();
        }
    }

    private void showNoInternetAndFinish(Activity activity) {
        // Shown on the activity underneath when there is one, so the prompt survives this finish().
        Activity host = activity;
        Object current = application.currentActivity;
        // The instanceof test also rules out null. For example, with HomeActivity current and a
        // new screen created offline, the dialog goes on HomeActivity. If nothing is current, or
        // the current activity is finishing, it falls back to the activity itself.
        if (current instanceof Activity && current != activity && !((Activity) current).isFinishing()) {
            host = (Activity) current;
        }
        // The retry callback holds the activity that is being finished here, not the host, so a
        // retry recreates or re-finishes that screen.
        NoInternetDialog.show(host, new NoInternetRetryCallback(this, activity));
        activity.finish();
    }
}
