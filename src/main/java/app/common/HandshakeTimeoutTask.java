package app.common;

/**
 * Fails a pending handshake with an unavailable status once it runs, so it must be cancelled if
 * the handshake finishes first.
 */
class HandshakeTimeoutTask implements Runnable {
    public final TransportHandshaker.PendingHandshake handshake;

    public HandshakeTimeoutTask(TransportHandshaker.PendingHandshake handshake) {
        this.handshake = handshake;
    }

    @Override
    public final void run() {
        handshake.callback.onFailure(CallStatus.UNAVAILABLE.withDescription("Handshake timeout exceeded"));
    }
}
