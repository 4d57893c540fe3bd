/*
 * A client call that records itself in the channel's pending-call registry while it waits for a
 * transport, then opens its stream on a transport picked for its method, headers and options.
 * obtainTransport adds the call unless a shutdown status is already set, in which case it returns
 * that status. releaseTransport removes the call, and when the registry empties it shuts the
 * delayed transport down with the recorded status. newStream appends one tracer factory to the
 * options, creates the tracers, picks a transport and opens the stream with the call's context
 * attached.
 */
package app.common;

import io.grpc.Attributes;
import io.grpc.Context;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Status;
import io.grpc.internal.ClientStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

final class InterceptingCall<ReqT> extends BaseCall<ReqT> {
    public final ChannelCore.CallPreparer callPreparer;
    public final MethodDescriptor method;
    public final CallOptions callOptions;
    public final Context context;

    public InterceptingCall(ChannelCore.CallPreparer callPreparer, MethodDescriptor methodDescriptor, Metadata metadata, CallOptions callOptions, TracerFactory tracerFactory, Attributes attributes, Context context) {
        // The call options' executor wins over the channel's default executor
        super(methodDescriptor, metadata, callPreparer.this$0.bufferMeter, callPreparer.this$0.perCallBufferLimit, callPreparer.this$0.totalBufferLimit,
                callOptions.executor == null ? callPreparer.this$0.executor : callOptions.executor,
                ((WrappingTransportFactory) callPreparer.this$0.transportFactory).delegate.getScheduler(),
                tracerFactory, attributes, callPreparer.throttle);
        this.callPreparer = callPreparer;
        this.method = methodDescriptor;
        this.callOptions = callOptions;
        this.context = context;
    }

    @Override
    public final void releaseTransport() {
        ChannelCore.PendingCallRegistry registry = this.callPreparer.this$0.pendingCallRegistry;
        Status status;
        synchronized (registry.lock) {
            registry.calls.remove(this);
            if (registry.calls.isEmpty()) {
                // The status is null unless a shutdown was requested, so an emptied registry on
                // its own triggers nothing.
                status = registry.shutdownStatus;
                registry.calls = new HashSet<>();
            } else {
                status = null;
            }
        }
        // The last pending call finishes a requested shutdown
        if (status != null) {
            // Shutdown runs after the lock is released, using the status captured inside it.
            registry.this$0.delayedTransport.shutdown(status);
        }
    }

    @Override
    public final Status obtainTransport() {
        ChannelCore.PendingCallRegistry registry = this.callPreparer.this$0.pendingCallRegistry;
        Status status;
        synchronized (registry.lock) {
            // Reading the status and adding the call under one lock means no call is added after a
            // shutdown status has been recorded.
            status = registry.shutdownStatus;
            if (status == null) {
                registry.calls.add(this);
                // A null result tells the caller it may proceed; a non-null one is the shutdown
                // status it must fail with.
                return null;
            }
        }
        return status;
    }

    @Override
    public final ClientStream newStream(Metadata metadata, StreamTracer.Factory tracerFactory, int attempts, boolean transparentRetry) {
        CallOptions options = this.callOptions;
        List<StreamTracer.Factory> factories = options.streamTracerFactories;
        // Capacity is one more than the existing factories, to fit the extra tracer factory
        // appended next.
        ArrayList<StreamTracer.Factory> list = new ArrayList<>(factories.size() + 1);
        list.addAll(factories);
        list.add(tracerFactory);
        CallOptions.Builder builder = CallOptions.toBuilder(options);
        // The original options stay unchanged; only the rebuilt copy carries the extended,
        // unmodifiable factory list.
        builder.streamTracerFactories = Collections.unmodifiableList(list);
        CallOptions build = new CallOptions(builder);
        StreamTracer[] createTracers = TracerUtils.createTracers(build, metadata, attempts, transparentRetry);
        MethodDescriptor methodDescriptor = this.method;
        PickArgs pickArgs = new PickArgs(methodDescriptor, metadata, build);
        StreamTransport transport = this.callPreparer.getTransport(pickArgs);
        Context context2 = this.context;
        // Attaching makes the call's context current while the stream is created, and the finally
        // block restores the previous context even if newStream throws.
        Context attach = context2.attach();
        try {
            return transport.newStream(methodDescriptor, metadata, build, createTracers);
        } finally {
            context2.detach(attach);
        }
    }
}
