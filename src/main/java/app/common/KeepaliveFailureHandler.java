/*
 * Listener that, when notified of completion, shuts down the pinger's transport with an
 * UNAVAILABLE status saying keepalive failed.
 */
package app.common;

import io.grpc.Status;

class KeepaliveFailureHandler implements Connector.Listener {
    public final KeepAliveMonitor.Pinger holder;

    public KeepaliveFailureHandler(KeepAliveMonitor.Pinger pinger) {
        this.holder = pinger;
    }

    @Override // Connector.Listener
    public final void onComplete() {
        this.holder.transport.shutdown(Status.UNAVAILABLE.withDescription("Keepalive failed. The connection is likely gone"));
    }
}
