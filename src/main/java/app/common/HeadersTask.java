/*
 * Delivers received headers to a stream's listener inside a tracing scope, unless the stream
 * already has a failure status. try-with-resources closes the scope on every path.
 */
package app.common;

import io.grpc.Attributes;
import io.grpc.Metadata;
import io.grpc.Status;

final class HeadersTask extends TaskBase {
  public final Transport.Stream stream;
  public final Metadata headers;

  public HeadersTask(Transport.Stream stream, Attributes receivedAttrs, Metadata headers) {
    super(stream.transport.context);
    this.stream = stream;
    this.headers = headers;
  }

  @Override
  public final void run() {
    final Transport.Stream stream = this.stream;
    try (Scope scope = Tracing.startTask()) {
      Tag tag = stream.transport.tag;
      Tracing.attachTag();
      Tracing.linkIn();
      // Once failureStatus is set, headers are no longer passed to the listener.
      if (stream.failureStatus == null) {
        try {
          stream.listener.onHeaders(headers);
        } catch (Throwable t) {
          // If the listener throws, CANCELLED with the throwable as its cause is stored on the
          // stream and sent to cancel the client stream. The stored status makes the null check
          // above skip later header deliveries for this stream.
          stream.failureStatus = Status.CANCELLED.withCause(t).withDescription("Failed to read headers");
          stream.transport.clientStream.cancel(stream.failureStatus);
        }
      }
    }
  }
}
