package app.common;

import android.graphics.Rect;
import android.location.Location;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Companion of DispatchRunnable2, left out of the build: cases 0, 1, 2, 11, 13 and 15 and the
 * BoundsHelper constructor (id 11), moved here unchanged. They are lambdas of library classes that
 * neither the served library versions nor the tree hold (EventProcessor/ProcessorEvent, the
 * location-listener transport that androidx.core 1.6.0 lacks, BoundsHelper, SerialQueueExecutor,
 * ListDispatcher.Subscription), and nothing in the tree constructs DispatchRunnable2.
 */
abstract class DispatchRunnable2UnreachableCases {
    public int id;
    public Object target;
    public Object argument;

    public final void run() {
        // An unlisted id does nothing; target and argument must match the case's types or the cast
        // throws ClassCastException.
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
                // Same as case 1, but the update is a single Location instead of a list.
                LocationCompat.ListenerRegistration registration2 = ((LocationCompat.ListenerTransport) this.target).registration;
                if (registration2 != null) {
                    registration2.listener.onLocationChanged((Location) this.argument);
                    return;
                }
                return;
            case 11:
                // The rect argument is passed first and the view target second, the reverse of the
                // field order.
                BoundsHelper.computeBounds((Rect) this.argument, (View) this.target);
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
            case 15:
                ListDispatcher.Subscription subscription = (ListDispatcher.Subscription) this.target;
                ArrayList arrayList = (ArrayList) this.argument;
                // The same list object goes to the consumer.
                subscription.consumer.accept(arrayList);
                return;
        }
    }

    /**
     * The BoundsHelper argument is not stored; this always builds an id 11 action with the view as
     * target and the rect as argument, matching the order case 11 reads them in.
     */
    DispatchRunnable2UnreachableCases(BoundsHelper boundsHelper, View view, Rect rect) {
        this.id = 11;
        this.target = view;
        this.argument = rect;
    }
}
