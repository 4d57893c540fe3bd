/*
 * Tracks hosted callbacks in a list and ties each one to a lifecycle through an observer. Each
 * callback has at most one registration in the map, because registering again first detaches the
 * earlier observer from its lifecycle. addCallback and removeCallback also change the list and
 * then run the fallback runnable. addCallbackWithState only attaches a state observer.
 */
package app.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleCallbackRegistry {
    public final Runnable fallbackRunnable;
    public final CopyOnWriteArrayList<HostedCallback> callbacks = new CopyOnWriteArrayList<>();

    public final HashMap<HostedCallback, LifecycleCancellable> registrations = new HashMap<>();

    public LifecycleCallbackRegistry(@NonNullArg Runnable runnable) {
        this.fallbackRunnable = runnable;
    }


    public final void addCallback(HostedCallback callback, LifecycleHolder lifecycleOwner) {


        // The list accepts duplicates, so adding the same callback twice stores it twice while the
        // map keeps a single registration.
        this.callbacks.add(callback);


        this.fallbackRunnable.run();


        Lifecycle lifecycle = lifecycleOwner.getLifecycle();

        HashMap<HostedCallback, LifecycleCancellable> map = this.registrations;

        // Detaches any earlier registration first; without this the old observer would stay
        // attached to its lifecycle.
        LifecycleCancellable previous = map.remove(callback);
        if(previous != null) {
            Lifecycle previousLifecycle = previous.lifecycle;
            LifecycleEventObserver previousObserver = previous.observer;
            previousLifecycle.removeObserver(previousObserver);
            previous.observer = null;
        }

        LambdaObserver observer = new LambdaObserver(2, this, callback);
        map.put(callback, new LifecycleCancellable(lifecycle, observer));

    }

    /**
     * Unlike addCallback, neither adds the callback to the list nor runs the fallback runnable.
     */
    public final void addCallbackWithState(HostedCallback callback, LifecycleHolder lifecycleOwner, Lifecycle.State state) {
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();


        HashMap<HostedCallback, LifecycleCancellable> map = this.registrations;


        LifecycleCancellable previous = map.remove(callback);
        if(previous != null) {
            Lifecycle previousLifecycle = previous.lifecycle;
            LifecycleEventObserver previousObserver = previous.observer;
            previousLifecycle.removeObserver(previousObserver);
            previous.observer = null;
        }

        StateObserver observer = new StateObserver(this, state, callback);
        map.put(callback, new LifecycleCancellable(lifecycle, observer));

    }


    public final void removeCallback(HostedCallback callback) {


        // Removes only the first occurrence if the callback was added more than once.
        this.callbacks.remove(callback);


        LifecycleCancellable previous = this.registrations.remove(callback);
        if(previous != null) {
            Lifecycle lifecycle = previous.lifecycle;
            LifecycleEventObserver observer = previous.observer;
            lifecycle.removeObserver(observer);
            previous.observer = null;
        }
        // Runs even when the callback was never registered.
        this.fallbackRunnable.run();

    }

    public static class LifecycleCancellable {
        public final Lifecycle lifecycle;
        public LifecycleEventObserver observer;

        /**
         * Attaching happens here, so building a registration starts observing at once; observer is
         * set to null after removal to drop the reference.
         */
        public LifecycleCancellable(@NonNullArg Lifecycle lifecycle, @NonNullArg LifecycleEventObserver observer) {
            this.lifecycle = lifecycle;
            this.observer = observer;
            lifecycle.addObserver(observer);
        }
    }

}
