/*
 * When run, fails the pending handshake's callback with an UNAVAILABLE status whose description
 * reports that the handshake timeout was exceeded.
 */
package app.common;

import io.grpc.Status;

class HandshakeTimeoutTask implements Runnable {
    public final TransportHandshaker.PendingHandshake handshake;

    public HandshakeTimeoutTask(TransportHandshaker.PendingHandshake handshake) {
        this.handshake = handshake;
    }

    @Override
    public final void run() {
        handshake.callback.onFailure(Status.UNAVAILABLE.withDescription("Handshake timeout exceeded"));
    }
}
