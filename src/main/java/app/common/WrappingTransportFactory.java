/*
 * Forwards every TransportFactory call unchanged to the delegate given at construction. The class
 * and its methods are not final, so a subclass may override single calls and keep forwarding for
 * the rest.
 */
package app.common;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.concurrent.ScheduledExecutorService;

import io.grpc.ChannelCredentials;
import io.grpc.ChannelLogger;
import io.grpc.internal.ConnectionClientTransport;

/**
 * A transport factory that hands every request to the factory it wraps.
 */
class WrappingTransportFactory implements TransportFactory {
    /**
     * This field is public and final, so subclasses reach the wrapped factory directly, and it is
     * never replaced after construction.
     */
    public final TransportFactory delegate;

    public WrappingTransportFactory(TransportFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public ScheduledExecutorService getScheduler() {
        return delegate.getScheduler();
    }

    @Override
    public ConnectionClientTransport newStream(SocketAddress addr, ConnectParams connectParams, ChannelLogger transportLogId) {
        return delegate.newStream(addr, connectParams, transportLogId);
    }

    @Override
    public TransportSpec resolve(ChannelCredentials credentials) {
        return delegate.resolve(credentials);
    }

    @Override
    public Collection getAddresses() {
        return delegate.getAddresses();
    }

    @Override
    public void close() throws IOException {
        // Closing the wrapper closes the delegate as well, and any IOException from it reaches the
        // caller unchanged.
        delegate.close();
    }
}
