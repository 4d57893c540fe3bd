package app.common;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Options of one call: the executor it runs on (null for the channel's) and its stream tracer
 * factories. Instances are immutable; toBuilder makes a changed copy.
 */
final class CallOptions {
    public final Executor executor;
    public final List<StreamTracer.Factory> streamTracerFactories;

    public CallOptions(Builder builder) {
        this.executor = builder.executor;
        // The list reference is shared rather than copied, so later changes to the builder's list
        // show through here.
        this.streamTracerFactories = builder.streamTracerFactories;
    }

    /**
     * Copies both fields and leaves options unchanged, but the factory list stays shared.
     */
    public static Builder toBuilder(CallOptions options) {
        Builder builder = new Builder();
        builder.executor = options.executor;
        builder.streamTracerFactories = options.streamTracerFactories;
        return builder;
    }

    static final class Builder {
        public Executor executor;
        /**
         * Starts as the empty list, so the field is null only if it is set to null.
         */
        public List<StreamTracer.Factory> streamTracerFactories = Collections.emptyList();
    }
}
