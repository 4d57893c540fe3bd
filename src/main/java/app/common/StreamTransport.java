package app.common;

import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.internal.ClientStream;

/**
 * A transport that opens client streams.
 */
interface StreamTransport {
    /**
     * Returns a new stream on each call, observed by every tracer in tracers.
     */
    ClientStream newStream(MethodDescriptor method, Metadata headers, CallOptions callOptions, StreamTracer[] tracers);
}
