package app.common;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

/**
 * A channel's buffer; counterUpdater moves its send and receive counter (used by
 * FunctionDispatcher).
 */
final class ChannelBuffer {
    public static final AtomicLongFieldUpdater<ChannelBuffer> counterUpdater =
            AtomicLongFieldUpdater.newUpdater(ChannelBuffer.class, "counter");
    /**
     * counterUpdater binds to this field by name, so renaming it makes class initialization fail.
     */
    public volatile long counter;
}
