package app.common;

import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

/**
 * What a transport is picked for: the method, its headers and the call options.
 */
final class PickArgs {
    /**
     * The fields are final, but the Metadata object they hold can still be changed.
     */
    public final MethodDescriptor method;
    public final Metadata headers;
    public final CallOptions callOptions;

    public PickArgs(MethodDescriptor method, Metadata headers, CallOptions callOptions) {
        this.method = method;
        this.headers = headers;
        this.callOptions = callOptions;
    }
}
