package app.common;

/**
 * Creates the result for one call from its method name, headers and context.
 */
@PreviewApi
public interface StreamFactory {
    RpcMethod.Result create(RpcMethod fullMethodName, HeaderMap headers, CallContext context);
}
