package app.common;

import io.grpc.ClientCall;
import io.grpc.Context;
import io.grpc.Status;
import io.grpc.internal.ClientStream;

/**
 * The call side of a client transport: its context, trace tag and client stream.
 */
class Transport {
    public final Context context;
    public final Tag tag;
    /**
     * All fields are final, so a Transport stays bound to one context, tag and stream.
     */
    public final ClientStream clientStream;

    public Transport(Context context, Tag tag, ClientStream clientStream) {
        this.context = context;
        this.tag = tag;
        this.clientStream = clientStream;
    }

    /**
     * One stream of the transport and the listener its events go to; failureStatus is set once
     * the stream has failed.
     */
    static class Stream {
        public final Transport transport;
        public final ClientCall.Listener listener;
        /**
         * volatile, so a failure set on one thread is seen by the threads that deliver this
         * stream's events.
         */
        public volatile Status failureStatus;

        public Stream(Transport transport, ClientCall.Listener listener) {
            this.transport = transport;
            this.listener = listener;
        }
    }
}
