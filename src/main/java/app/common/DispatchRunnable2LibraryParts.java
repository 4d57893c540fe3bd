/*
 * Runs one deferred action chosen by kind: each case casts target and argument to the types it
 * expects and passes them on. Kinds with no case do nothing. The caller sets the three fields
 * before calling run().
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Companion of DispatchRunnable2, left out of the build: the cases of DispatchRunnable2.run() that
 * call members no served library has, moved here unchanged: obfuscated synthetic lambdas of the
 * unserved firebase-firestore and firebase-perf (ActivityScope.a/b, AsyncQueue.e, BackgroundQueue.a,
 * ExponentialBackoff.a, FirebaseFirestore.a, FirestoreClient.s/u/q, LoadBundleTask.a, LocalStore.h/q,
 * AppStartTrace.c, DeviceCacheManager.a) and of the served firebase-messaging (ImageDownload.a), and
 * case 3, which instantiates the interface StreamWriter (gRPC fragment) and cannot compile as written.
 */
abstract class DispatchRunnable2LibraryParts {
    /**
     * Selects the case in run(); a value with no case makes run() return without doing anything.
     */
    public int kind;
    /**
     * Receiver or first argument of the action; its runtime type must match what the chosen case
     * casts it to.
     */
    public Object target;
    /**
     * Second input of the action, cast per case just like target.
     */
    public Object argument;

    /**
     * A target or argument of the wrong type for the chosen kind throws ClassCastException before
     * any call is made.
     */
    public final void run() {
        switch (this.kind) {
            case 3:
                // The header write, the optional reset, the flow-control signal and the writer
                // change all happen while state.lock is held. Other code holding the same lock
                // therefore never sees a stream that is only partly started.
                StreamTransport.TransportState state = (StreamTransport.TransportState) this.target;
                ArrayList list = (ArrayList) this.argument;
                synchronized (state.lock) {
                    state.frameWriter.writeHeaders(true, state.streamId, list);
                    // If the stream is no longer open, it is reset with NO_ERROR right after its
                    // headers are written.
                    if (!state.streamOpen) {
                        state.frameWriter.resetStream(state.streamId, ErrorCode.NO_ERROR);
                    }
                    state.flowControl.onStreamReady(state.streamId, true);
                    // A cancellation seen under the lock wins: the stream gets no writer and is
                    // closed with CANCELLED. Otherwise a new writer is attached first, and only
                    // then are started and ready set.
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
                // This case and all later ones just forward target and argument to a static method
                // of the named class.
                ActivityScope.a((FragmentActivity) this.target, (Runnable) this.argument);
                return;
            case 5:
                ActivityScope.b((Activity) this.target, (Runnable) this.argument);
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
            case 12:
                DeviceCacheManager.a((DeviceCacheManager) this.target, (Context) this.argument);
                return;
            case 14:
                ExponentialBackoff.a((ExponentialBackoff) this.target, (Runnable) this.argument);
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
                // This case passes the two in reverse order, argument first and target second.
                FirestoreClient.q((List) this.argument, (FirestoreClient) this.target);
                return;
            case 21:
                ImageDownload.a((ImageDownload) this.target, (TaskCompletionSource) this.argument);
                return;
            case 23:
                LoadBundleTask.a((LoadBundleTask) this.target, (OnProgressListener) this.argument);
                return;
            case 25:
                LocalStore.h((LocalStore) this.target, (BundleMetadata) this.argument);
                return;
            case 26:
                LocalStore.q((LocalStore) this.target, (StoreUpdate) this.argument);
                return;
        }
    }
}
