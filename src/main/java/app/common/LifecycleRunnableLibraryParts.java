package app.common;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;

import java.lang.reflect.Method;

/**
 * Companion of LifecycleRunnable, left out of the build: the body of its case 0 (androidx.core's
 * ActivityRecreator.recreate, which R8 inlined into the merged runnable), moved here unchanged. It
 * reads members no served library offers: androidx.core.app.ActivityRecreator is package-private
 * and keeps its handler, reflective method/field handles and lifecycle callbacks private under
 * other names (RecreateTask and CleanupTask are its private Runnables). LifecycleRunnable now calls
 * the public androidx.core.app.ActivityCompat.recreate(Activity), which runs that same code.
 */
abstract class LifecycleRunnableLibraryParts {
    /**
     * Recreates the activity, through the reflective path below API 28 when its handles exist,
     * else plainly.
     */
    static void recreate(Activity activity2) {
                    // Static handles read once; method may be null and is checked only on API 26
                    // and 27.
                    Handler handler = ActivityRecreator.handler;
                    Method method = ActivityRecreator.recreateMethod;
                    // The SDK level is read once and reused for every version check below.
                    int i2 = Build.VERSION.SDK_INT;
                    // From API 28 Activity.recreate runs directly, with no reflection.
                    if (i2 >= 28) {
                        activity2.recreate();
                        return;
                    }
                    // The reflective path needs the lifecycle or thread field, plus the recreate
                    // method on API 26 and 27; otherwise plain recreate runs.
                    if (((i2 != 26 && i2 != 27) || method != null)
                            && (ActivityRecreator.lifecycleField != null || ActivityRecreator.threadField != null)) {
                        try {
                            // Without both the token and the record, control falls to the plain
                            // recreate below.
                            Object obj = ActivityRecreator.activityTokens.get(activity2);
                            if (obj != null) {
                                Object obj2 = ActivityRecreator.activityRecords.get(activity2);
                                if (obj2 != null) {
                                    Application application = activity2.getApplication();
                                    ActivityRecreator.Callbacks callbacks = new ActivityRecreator.Callbacks(activity2);
                                    // Callbacks are registered before recreating; the cleanup is
                                    // posted in finally so it is queued even if the call throws.
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    // Posted ahead of CleanupTask on the same handler, so it runs
                                    // first.
                                    handler.post(new RecreateTask(callbacks, obj));
                                    try {
                                        if (i2 == 26 || i2 == 27) {
                                            // On API 26 and 27 the stored method is invoked on the
                                            // record instead of Activity.recreate.
                                            method.invoke(obj2, obj, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                        } else {
                                            activity2.recreate();
                                        }
                                    } finally {
                                        handler.post(new CleanupTask(application, callbacks));
                                    }
                                    // Returning here skips the plain recreate at the end, so the
                                    // activity is recreated once.
                                    return;
                                }
                            }
                        } catch (Throwable th) {
                            // any failure falls back to a plain recreate below
                        }
                    }
                    // Reached when a handle, token or record is missing, or the reflective attempt
                    // threw.
                    activity2.recreate();
    }
}
