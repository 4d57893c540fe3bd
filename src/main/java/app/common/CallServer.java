package app.common;

import io.grpc.Context;
import io.grpc.Status;
import io.grpc.internal.ServerStream;

/**
 * Server-side call state handed to the tasks that run a call's listener.
 */
final class CallServer {
    private CallServer() {
    }

    static final class ReadOnlyCallContext {
        public final Context context;
        public final Tag tag;
        public final ServerStream stream;
        /**
         * Volatile because it is assigned after construction and read by tasks on other threads.
         */
        public volatile CallListener listener;

        public ReadOnlyCallContext(Context context, Tag tag, ServerStream stream) {
            this.context = context;
            this.tag = tag;
            this.stream = stream;
        }

        /**
         * A listener that threw ends the call: the stream is cancelled with the error's status.
         */
        public static void closeWithError(ReadOnlyCallContext call, Throwable error) {
            // Status.fromThrowable takes the status from a StatusException or
            // StatusRuntimeException in the cause chain, else UNKNOWN.
            call.stream.cancel(Status.fromThrowable(error));
        }
    }
}
