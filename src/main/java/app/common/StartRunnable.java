/*
 * Defers starting a gRPC client call until run executes it, for example when the task is queued.
 * run calls start on the dispatcher's delegate, passing the field callback as the listener and the
 * field listener as the metadata.
 */
package app.common;

import io.grpc.ClientCall;
import io.grpc.Metadata;

class StartRunnable implements Runnable {
    public final DelayedCall dispatcher;
    public final ClientCall.Listener callback;
    public final Metadata listener;

    public StartRunnable(DelayedCall dispatcher, ClientCall.Listener callback, Metadata listener) {
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.dispatcher.delegate.start(this.callback, this.listener);
    }
}
