package app.common;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer of LifecycleCallbackRegistry.addCallbackWithState: the callback is listed while
 * the lifecycle is at least the given state, and removed for good when it is destroyed.
 */
final class StateObserver implements LifecycleEventObserver {
    private final LifecycleCallbackRegistry registry;
    private final Lifecycle.State state;
    private final HostedCallback callback;

    StateObserver(LifecycleCallbackRegistry registry, Lifecycle.State state, HostedCallback callback) {
        this.registry = registry;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // upTo(state) is the event that reaches state, for example ON_START for STARTED;
        // downFrom(state) is the event that leaves it, ON_STOP for STARTED.
        if (event == Lifecycle.Event.upTo(state)) {
            registry.callbacks.add(callback);
            // Rerun after every list change so the fallback reflects the current callbacks.
            registry.fallbackRunnable.run();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            registry.removeCallback(callback);
        } else if (event == Lifecycle.Event.downFrom(state)) {
            registry.callbacks.remove(callback);
            registry.fallbackRunnable.run();
        }
    }
}
