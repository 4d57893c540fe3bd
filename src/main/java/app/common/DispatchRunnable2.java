/*
 * Packs a numeric action id with two untyped operands, so that unrelated deferred tasks can share
 * one Runnable class. The run method casts target and argument to the types the selected case
 * expects, so a mismatched pair fails with ClassCastException only when the task runs. The cases
 * cover connectivity dialogs, temporary thread naming, fragment strict-mode penalties, job
 * completion, bitmap and location delivery, and bringing a payment screen forward.
 */
package app.common;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.fragment.app.strictmode.Violation;


import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.valmetec.nintyfive.ApiService;
import com.valmetec.nintyfive.LoadingOverlay;
import com.valmetec.nintyfive.PaymentWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/* Runs one of several deferred actions, selected by id, on a target and an argument. */
public final class DispatchRunnable2 implements Runnable {
    public final int id;
    public final Object target;
    public final Object argument;

    /**
     * The caller must pair each id with operands of the matching types, because nothing is checked
     * at construction.
     */
    public DispatchRunnable2(int i, Object obj, Object obj2) {
        this.id = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.id) {
            case 6:
                ApiService.showNoInternetDialogOn((ApiService) this.target, (Activity) this.argument);
                return;
            case 10:
                ValueSupplier valueSupplier = (ValueSupplier) this.target;
                Runnable runnable = (Runnable) this.argument;
                // Renames the current thread to the supplied name while the wrapped runnable runs,
                // then restores the saved name in finally, even if the runnable throws. The name
                // is restored only when setThreadName returned true.
                Thread threadCurrentThread = Thread.currentThread();
                String name = threadCurrentThread.getName();
                boolean thread = ThreadUtils.setThreadName((String) valueSupplier.get(), threadCurrentThread);
                try {
                    runnable.run();
                } finally {
                    if (thread) {
                        ThreadUtils.setThreadName(name, threadCurrentThread);
                    }
                }
                return;
            case 20:
                String str = (String) this.target;
                Violation violation = (Violation) this.argument;
                // Logs the violation and then rethrows it, so the strict-mode death penalty ends
                // the thread that runs this task.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + str, violation);
                throw violation;
            case 22:
                JobService jobService = (JobInfoSchedulerService) this.target;
                // Passing false tells the job scheduler that this job needs no rescheduling.
                jobService.jobFinished((JobParameters) this.argument, false);
                return;
            case 24:
                LoadingOverlay.applyBitmapFrom((LoadingOverlay) this.target, (Bitmap) this.argument);
                return;
            case 27:
                ((Consumer) this.target).accept((Location) this.argument);
                return;
            case 28:
                NetworkMonitor.showDialogRetrying((NetworkMonitor) this.target, (Handler) this.argument);
                return;
            // Every id not listed above, not just one reserved value, falls through to bringing
            // the payment activity forward.
            default:
                PaymentWebViewActivity.bringToFrontNow((PaymentWebViewActivity) this.target, (Context) this.argument);
                return;
        }
    }
}
