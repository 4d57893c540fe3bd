package app.common;

import io.grpc.internal.ConnectionClientTransport;

/**
 * Keepalive of a client transport; its pinger shuts the transport down when a ping fails.
 */
final class KeepAliveMonitor {
    private KeepAliveMonitor() {
    }

    static final class Pinger {
        /**
         * Held by reference; the pinger acts on this exact transport.
         */
        public final ConnectionClientTransport transport;

        public Pinger(ConnectionClientTransport transport) {
            this.transport = transport;
        }
    }
}
