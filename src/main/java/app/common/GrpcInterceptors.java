/*
 * Provides a gRPC ServerCallHandler that passes each new call to a StreamFactory along with the
 * next handler. Also provides a buffered input stream that carries the io.grpc KnownLength marker.
 */
package app.common;

import com.google.common.base.Preconditions;
import io.grpc.KnownLength;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class GrpcInterceptors {

  public static final class InterceptedCallHandler<ReqT, RespT> implements ServerCallHandler<ReqT, RespT> {
    public final StreamFactory interceptor;
    public final ServerCallHandler next;

    private InterceptedCallHandler(
        StreamFactory interceptor,
        ServerCallHandler<ReqT, RespT> next) {
      // A null interceptor throws NullPointerException with the message "interceptor". next is
      // stored without a check.
      Preconditions.checkNotNull(interceptor, "interceptor");
      this.interceptor = interceptor;
      this.next = next;
    }

    public static InterceptedCallHandler of(
        StreamFactory interceptor,
        ServerCallHandler next) {
      return new InterceptedCallHandler<>(interceptor, next);
    }

    @Override
    public final ServerCall.Listener<ReqT> startCall(
        ServerCall<ReqT, RespT> call,
        Metadata headers) {
      // Each call is handed on with its headers and the next handler. The listener that the
      // StreamFactory returns becomes the listener for the call.
      return interceptor.create(call, headers, next);
    }
  }

  /**
   * Adds nothing to BufferedInputStream beyond declaring KnownLength. That io.grpc interface marks
   * streams whose available() gives the remaining length.
   */
  public static final class BufferedInput extends BufferedInputStream implements KnownLength {

    public BufferedInput(InputStream in) {
      super(in);
    }

  }

  private GrpcInterceptors() {}
}
