/*
 * Single-method interface, marked PreviewApi, that produces a gRPC ServerCall.Listener from a
 * call, headers and a handler.
 */
package app.common;

import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;

@PreviewApi
public interface StreamFactory {
    ServerCall.Listener create(ServerCall fullMethodName, Metadata headers, ServerCallHandler context);
}
