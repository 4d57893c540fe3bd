package app.common;

import io.grpc.ClientCall;

/**
 * A call whose real call is set later; actions queued before then run against delegate.
 */
final class DelayedCall {
    /**
     * Volatile so a delegate set on one thread is seen by actions run on another.
     */
    public volatile ClientCall delegate;
}
