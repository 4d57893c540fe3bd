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

import androidx.fragment.app.FragmentActivity;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.LoadBundleTask;
import com.google.firebase.firestore.OnProgressListener;
import com.google.firebase.firestore.auth.User;
import com.google.firebase.firestore.bundle.BundleMetadata;
import com.google.firebase.firestore.core.ActivityScope;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.local.LocalStore;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.firestore.util.BackgroundQueue;
import com.google.firebase.firestore.util.ExponentialBackoff;
import com.google.firebase.messaging.ImageDownload;
import com.google.firebase.perf.config.DeviceCacheManager;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.v1.TraceMetric;
import com.valmetec.nintyfive.ApiService;
import com.valmetec.nintyfive.LoadingOverlay;
import com.valmetec.nintyfive.PaymentWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/* Runs one of several deferred actions, selected by id, on a target and an argument. */
public final class DispatchRunnable2 implements Runnable {
    /**
     * Selects which branch of run() executes; target and argument are cast to whatever types that
     * branch expects.
     */
    public final int id;
    public final Object target;
    public final Object argument;

    /**
     * A wrong pairing of id with target or argument types only shows up as a ClassCastException
     * when run() executes, not here.
     */
    public DispatchRunnable2(int i, Object obj, Object obj2) {
        this.id = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Ids 0 to 28 have their own branches; every other id, including negatives, falls through
        // to the default branch.
        switch (this.id) {
            case 0:
                ((EventProcessor) this.target).process((ProcessorEvent) this.argument);
                return;
            case 1:
                LocationCompat.ListenerRegistration registration = ((LocationCompat.ListenerTransport) this.target).registration;
                // When the transport has no registration, the location update is dropped without
                // notice.
                if (registration != null) {
                    registration.listener.onLocationChanged((List) this.argument);
                    return;
                }
                return;
            case 2:
                LocationCompat.ListenerRegistration registration2 = ((LocationCompat.ListenerTransport) this.target).registration;
                if (registration2 != null) {
                    registration2.listener.onLocationChanged((Location) this.argument);
                    return;
                }
                return;
            case 3:
                StreamTransport.TransportState state = (StreamTransport.TransportState) this.target;
                ArrayList list = (ArrayList) this.argument;
                // The header write, optional reset, flow-control update and writer setup all
                // happen under one lock, so no other holder of the lock sees a partial state.
                synchronized (state.lock) {
                    state.frameWriter.writeHeaders(true, state.streamId, list);
                    // When the stream is no longer open, the headers are still written first and
                    // the stream is then reset with NO_ERROR.
                    if (!state.streamOpen) {
                        state.frameWriter.resetStream(state.streamId, ErrorCode.NO_ERROR);
                    }
                    state.flowControl.onStreamReady(state.streamId, true);
                    // A cancelled stream clears its writer and closes as CANCELLED; started and
                    // ready are left unset in that case.
                    if (state.cancelled) {
                        state.writer = null;
                        state.close(StreamStatus.CANCELLED);
                    } else {
                        state.writer = new StreamWriter(state);
                        state.started = true;
                        state.setReady(true);
                    }
                }
                return;
            case 4:
                ActivityScope.a((FragmentActivity) this.target, (Runnable) this.argument);
                return;
            case 5:
                ActivityScope.b((Activity) this.target, (Runnable) this.argument);
                return;
            case 6:
                ApiService.showNoInternetDialogOn((ApiService) this.target, (Activity) this.argument);
                return;
            case 7:
                AppStartTrace.c((AppStartTrace) this.target, (TraceMetric.Builder) this.argument);
                return;
            case 8:
                AsyncQueue.e((AsyncQueue) this.target, (AsyncQueue.TimerId) this.argument);
                return;
            case 9:
                BackgroundQueue.a((BackgroundQueue) this.target, (Runnable) this.argument);
                return;
            case 10:
                ValueSupplier valueSupplier = (ValueSupplier) this.target;
                Runnable runnable = (Runnable) this.argument;
                Thread threadCurrentThread = Thread.currentThread();
                String name = threadCurrentThread.getName();
                // The current thread takes the supplier's name only while the runnable runs.
                boolean thread = ThreadUtils.setThreadName((String) valueSupplier.get(), threadCurrentThread);
                try {
                    runnable.run();
                } finally {
                    // The old name is restored even if the runnable throws, but only when the
                    // rename reported success.
                    if (thread) {
                        ThreadUtils.setThreadName(name, threadCurrentThread);
                    }
                }
                return;
            case 11:
                BoundsHelper.computeBounds((Rect) this.argument, (View) this.target);
                return;
            case 12:
                DeviceCacheManager.a((DeviceCacheManager) this.target, (Context) this.argument);
                return;
            case 13:
                SerialQueueExecutor executor = (SerialQueueExecutor) this.target;
                Runnable runnable2 = (Runnable) this.argument;
                // A full queue throws before drain(); otherwise drain() runs right after the offer
                // so the new runnable is picked up.
                if (!executor.queue.offer(runnable2)) {
                    throw new IllegalStateException("cannot enqueue any more runnables");
                }
                executor.drain();
                return;
            case 14:
                ExponentialBackoff.a((ExponentialBackoff) this.target, (Runnable) this.argument);
                return;
            case 15:
                ListDispatcher.Subscription subscription = (ListDispatcher.Subscription) this.target;
                ArrayList arrayList = (ArrayList) this.argument;
                subscription.consumer.accept(arrayList);
                return;
            case 16:
                FirebaseFirestore.a((FirebaseFirestore) this.target, (TaskCompletionSource) this.argument);
                return;
            case 17:
                FirestoreClient.s((FirestoreClient) this.target, (TaskCompletionSource) this.argument);
                return;
            case 18:
                FirestoreClient.u((FirestoreClient) this.target, (User) this.argument);
                return;
            case 19:
                FirestoreClient.q((List) this.argument, (FirestoreClient) this.target);
                return;
            case 20:
                String str = (String) this.target;
                PolicyViolation violation = (PolicyViolation) this.argument;
                // The violation is logged and then thrown out of run(), so whoever runs this
                // runnable receives it.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + str, violation);
                throw violation;
            case 21:
                ImageDownload.a((ImageDownload) this.target, (TaskCompletionSource) this.argument);
                return;
            case 22:
                JobService jobService = (JobInfoSchedulerService) this.target;
                // Passing false tells the job scheduler that no reschedule is wanted.
                jobService.jobFinished((JobParameters) this.argument, false);
                return;
            case 23:
                LoadBundleTask.a((LoadBundleTask) this.target, (OnProgressListener) this.argument);
                return;
            case 24:
                LoadingOverlay.applyBitmapFrom((LoadingOverlay) this.target, (Bitmap) this.argument);
                return;
            case 25:
                LocalStore.h((LocalStore) this.target, (BundleMetadata) this.argument);
                return;
            case 26:
                LocalStore.q((LocalStore) this.target, (StoreUpdate) this.argument);
                return;
            case 27:
                ((LocationConsumer) this.target).accept((Location) this.argument);
                return;
            case 28:
                NetworkMonitor.showDialogRetrying((NetworkMonitor) this.target, (Handler) this.argument);
                return;
            default:
                // Also reached by any unlisted id, so stray ids end up here.
                PaymentWebViewActivity.bringToFrontNow((PaymentWebViewActivity) this.target, (Context) this.argument);
                return;
        }
    }

    /**
     * The BoundsHelper argument is not stored; this always builds an id 11 action with the view as
     * target and the rect as argument, matching the order case 11 reads them in.
     */
    public DispatchRunnable2(BoundsHelper boundsHelper, View view, Rect rect) {
        this.id = 11;
        this.target = view;
        this.argument = rect;
    }
}
