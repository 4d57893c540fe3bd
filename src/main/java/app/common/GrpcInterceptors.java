package app.common;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class GrpcInterceptors {

  /**
   * Routes startCall through the interceptor, which gets the call, the headers and the next
   * handler.
   */
  public static final class InterceptedCallHandler<ReqT, RespT> implements CallHandler<ReqT, RespT> {
    public final StreamFactory interceptor;
    public final CallHandler next;

    private InterceptedCallHandler(
        StreamFactory interceptor,
        CallHandler<ReqT, RespT> next) {
      // The interceptor must be non-null; next is not checked here.
      Preconditions.checkNotNull(interceptor, "interceptor");
      this.interceptor = interceptor;
      this.next = next;
    }

    public static InterceptedCallHandler of(
        StreamFactory interceptor,
        CallHandler next) {
      return new InterceptedCallHandler<>(interceptor, next);
    }

    @Override
    public final ServerMain.Listener<ReqT> startCall(
        ServerMain<ReqT, RespT> call,
        Metadata headers) {
      // Whatever listener the interceptor returns is used for the call.
      return interceptor.create(call, headers, next);
    }
  }

  /**
   * A BufferedInputStream that also implements Disposable; it adds no behaviour of its own.
   */
  public static final class BufferedInput extends BufferedInputStream implements Disposable {

    public BufferedInput(InputStream in) {
      super(in);
    }

  }

  private GrpcInterceptors() {}
}
