package app.common;

import io.grpc.Status;

/**
 * Handshake bookkeeping of a transport; HandshakeTimeoutTask fails a pending handshake.
 */
final class TransportHandshaker {
    private TransportHandshaker() {
    }

    static final class PendingHandshake {
        public final Callback callback;

        public PendingHandshake(Callback callback) {
            this.callback = callback;
        }
    }

    interface Callback {
        /**
         * Receives the status that explains the failure, for instance when the handshake timed
         * out.
         */
        void onFailure(Status status);
    }
}
