/*
 * Connector decorator that, before delegating createTransport, asks its factory for a tracer built
 * from the call options and metadata and puts it in the last slot of the caller's tracer array.
 * That slot must still hold UNASSIGNED_TRACER. Transport attributes pass through unchanged.
 */
package app.common;

import com.google.common.base.Preconditions;
import io.grpc.Attributes;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.internal.ClientStream;

class TracingTransportFactory implements Connector {
  public final StreamTracer.Factory interceptorFactory;
  public final Connector next;

  public TracingTransportFactory(StreamTracer.Factory factory, Connector connector) {
    this.interceptorFactory = factory;
    this.next = connector;
  }

  @Override
  public final ClientStream createTransport(
      MethodDescriptor methodDescriptor,
      Metadata metadata,
      CallOptions callOptions,
      StreamTracer[] streamTracerArr) {
    // A fresh builder supplies the default interceptor list and attributes for the Info passed to
    // the factory.
    StreamTracer.Info.Builder builder = new StreamTracer.Info.Builder();
    // Fails with a NullPointerException carrying this message before the factory sees the options.
    Preconditions.checkNotNull(callOptions, "callOptions cannot be null");
    StreamTracer streamTracerIntercept =
        this.interceptorFactory.intercept(
            new StreamTracer.Info(callOptions, builder.interceptorList, builder.attributes), metadata);
    // Throws IllegalArgumentException if the last slot was already filled. An empty array fails
    // earlier, with an index error.
    Preconditions.checkArgument(
        streamTracerArr[streamTracerArr.length - 1] == TracerUtils.UNASSIGNED_TRACER,
        "lb tracer already assigned");
    // The caller's array is changed in place, so the delegate and the caller both see the new
    // tracer.
    streamTracerArr[streamTracerArr.length - 1] = streamTracerIntercept;
    return this.next.createTransport(methodDescriptor, metadata, callOptions, streamTracerArr);
  }

  @Override
  public final Attributes getTransportAttributes() {
    return this.next.getTransportAttributes();
  }
}
