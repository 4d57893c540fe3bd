/*
 * Detaches a hosted callback from its registry once the observed lifecycle reaches ON_DESTROY, so
 * the registry does not keep callbacks of destroyed owners.
 */
package app.common;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer of LifecycleCallbackRegistry.addCallback (kind 2): the callback is removed when
 * its lifecycle is destroyed.
 */
final class LambdaObserver implements LifecycleEventObserver {
    private final int kind;
    private final LifecycleCallbackRegistry registry;
    private final HostedCallback callback;

    LambdaObserver(int kind, LifecycleCallbackRegistry registry, HostedCallback callback) {
        this.kind = kind;
        this.registry = registry;
        this.callback = callback;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Every other event, including ON_STOP, is ignored, so the callback stays registered while
        // the owner is merely stopped.
        if (event == Lifecycle.Event.ON_DESTROY) {
            registry.removeCallback(callback);
        }
    }
}
