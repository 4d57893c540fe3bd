package app.common;

import io.grpc.Metadata;

import java.util.List;

/**
 * Creates the tracers of one stream attempt.
 */
final class TracerUtils {
    /**
     * Placeholder for the load-balancer tracer, which is filled in once a transport is picked.
     */
    public static final StreamTracer UNASSIGNED_TRACER = new StreamTracer() {
    };

    private TracerUtils() {
    }

    /**
     * One tracer per factory of the call options, plus the unassigned last slot. The attempt
     * count and the transparent-retry flag are not passed on to the factories.
     */
    public static StreamTracer[] createTracers(CallOptions callOptions, Metadata headers, int previousAttempts, boolean transparentRetry) {
        List<StreamTracer.Factory> factories = callOptions.streamTracerFactories;
        // One extra slot at the end, so two factories give an array of three.
        StreamTracer[] tracers = new StreamTracer[factories.size() + 1];
        StreamTracer.Info.Builder builder = new StreamTracer.Info.Builder();
        // One Info object is shared by every factory of this attempt.
        StreamTracer.Info info = new StreamTracer.Info(callOptions, builder.interceptorList, builder.attributes);
        for (int i = 0; i < factories.size(); i++) {
            tracers[i] = factories.get(i).intercept(info, headers);
        }
        // The last slot is always this shared placeholder, even when there are no factories.
        tracers[tracers.length - 1] = UNASSIGNED_TRACER;
        return tracers;
    }
}
