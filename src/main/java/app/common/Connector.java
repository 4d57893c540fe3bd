package app.common;

import io.grpc.Attributes;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.internal.ClientStream;

/**
 * Opens the client stream of one call; TracingTransportFactory wraps another Connector.
 */
interface Connector {
    /**
     * Opens the stream of one call; a wrapping connector such as TracingTransportFactory passes
     * the call on to the connector it wraps.
     */
    ClientStream createTransport(MethodDescriptor methodDescriptor, Metadata metadata, CallOptions callOptions, StreamTracer[] streamTracerArr);

    Attributes getTransportAttributes();

    /**
     * Told once the connector's work is over (ActionRunnable, KeepaliveFailureHandler).
     */
    interface Listener {
        void onComplete();
    }
}
