package app.common;

import io.grpc.Attributes;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Status;
import io.grpc.internal.ClientStream;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A client call that may be retried: subclasses obtain and release the transport and open one
 * stream per attempt.
 */
abstract class BaseCall<ReqT> {
    public final MethodDescriptor method;
    public final Metadata headers;
    public final BufferMeter bufferMeter;
    /**
     * perCallBufferLimit caps this call's buffered bytes. totalBufferLimit caps the bytes of all
     * calls sharing bufferMeter.
     */
    public final long perCallBufferLimit;
    public final long totalBufferLimit;
    public final Executor callExecutor;
    public final ScheduledExecutorService scheduledExecutor;
    public final TracerFactory tracerFactory;
    public final Attributes attributes;
    public final Throttle throttle;

    /**
     * The meter and throttle belong to the channel and are shared with other calls, so they are
     * passed in rather than created here.
     */
    public BaseCall(MethodDescriptor method, Metadata headers, BufferMeter bufferMeter, long perCallBufferLimit,
            long totalBufferLimit, Executor callExecutor, ScheduledExecutorService scheduledExecutor,
            TracerFactory tracerFactory, Attributes attributes, Throttle throttle) {
        this.method = method;
        this.headers = headers;
        this.bufferMeter = bufferMeter;
        this.perCallBufferLimit = perCallBufferLimit;
        this.totalBufferLimit = totalBufferLimit;
        this.callExecutor = callExecutor;
        this.scheduledExecutor = scheduledExecutor;
        this.tracerFactory = tracerFactory;
        this.attributes = attributes;
        this.throttle = throttle;
    }

    public abstract void releaseTransport();

    /**
     * Returns null when the call may go ahead, else the status it must fail with.
     */
    public abstract Status obtainTransport();

    /**
     * Opened once per attempt. attempts and transparentRetry tell the subclass which attempt the
     * stream is for.
     */
    public abstract ClientStream newStream(Metadata metadata, StreamTracer.Factory tracerFactory, int attempts, boolean transparentRetry);

    /**
     * A buffered action, replayed on each holder.
     */
    interface Callback {
        void invoke(Holder holder);
    }

    static final class Holder {
        public final Listener listener;

        public Holder(Listener listener) {
            this.listener = listener;
        }
    }

    interface Listener {
        void onIndex(int index);
    }

    /**
     * Bytes buffered by all calls of a channel.
     */
    static final class BufferMeter {
    }

    /**
     * Retry throttling shared by a channel's calls.
     */
    static final class Throttle {
    }
}
