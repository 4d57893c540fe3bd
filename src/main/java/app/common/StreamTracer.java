package app.common;

import io.grpc.Attributes;
import io.grpc.Metadata;

import java.util.Collections;
import java.util.List;

/**
 * Observes one client stream; every hook is optional, so the base class has no abstract members.
 */
abstract class StreamTracer {

    abstract static class Factory {
        /**
         * Called once per stream attempt with its info and headers; returns that stream's tracer.
         */
        public abstract StreamTracer intercept(Info info, Metadata headers);
    }

    /**
     * What a factory is told about the stream it traces.
     */
    static final class Info {
        public final CallOptions callOptions;
        public final List<Factory> interceptorList;
        public final Attributes attributes;

        public Info(CallOptions callOptions, List<Factory> interceptorList, Attributes attributes) {
            this.callOptions = callOptions;
            this.interceptorList = interceptorList;
            this.attributes = attributes;
        }

        static final class Builder {
            /**
             * Defaults are no interceptors and empty attributes. TracerUtils copies them into Info
             * unchanged.
             */
            public List<Factory> interceptorList = Collections.emptyList();
            public Attributes attributes = Attributes.EMPTY;
        }
    }
}
