package app.common;

import io.grpc.ChannelLogger;
import io.grpc.LoadBalancer;
import io.grpc.Status;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Channel state read by its calls (InterceptingCall) and by load-balancer updates
 * (UpdatePickerTask).
 */
final class ChannelCore {
    /**
     * Volatile because load-balancer updates replace these while calls read them from other
     * threads.
     */
    public volatile BalancerHelper activeHelper;
    public volatile LoadBalancer.SubchannelPicker currentPicker;
    /**
     * Unlike the two fields above, these plain fields give no cross-thread visibility without
     * outside synchronization.
     */
    public DelayedTransport delayedTransport;
    public ChannelLogger channelLogger;
    public StateManager stateManager;
    public BaseCall.BufferMeter bufferMeter;
    public long perCallBufferLimit;
    public long totalBufferLimit;
    public Executor executor;
    public TransportFactory transportFactory;
    public PendingCallRegistry pendingCallRegistry;

    static final class BalancerHelper {
        public final ChannelCore outer;

        public BalancerHelper(ChannelCore outer) {
            this.outer = outer;
        }
    }

    /**
     * Picks the transport for each new stream of a call.
     */
    abstract static class CallPreparer {
        public final ChannelCore this$0;
        public final BaseCall.Throttle throttle;

        public CallPreparer(ChannelCore channel, BaseCall.Throttle throttle) {
            this.this$0 = channel;
            this.throttle = throttle;
        }

        /**
         * Called for each new stream, so separate streams of one call may get different
         * transports.
         */
        public abstract StreamTransport getTransport(PickArgs pickArgs);
    }

    /**
     * Calls still waiting for a transport; shutdownStatus is set once the channel shuts down.
     */
    static final class PendingCallRegistry {
        public final Object lock = new Object();
        public Set<Object> calls = new HashSet<>();
        /**
         * Null while the channel is running.
         */
        public Status shutdownStatus;
        public final ChannelCore this$0;

        public PendingCallRegistry(ChannelCore channel) {
            this.this$0 = channel;
        }
    }

    /**
     * Holds streams until a picker can place them.
     */
    interface DelayedTransport {
        /**
         * Receives each new picker so that the held streams are tried again.
         */
        void reprocess(LoadBalancer.SubchannelPicker picker);

        void shutdown(Status status);
    }

    interface StateManager {
        void gotoState(ConnectivityState newState);
    }
}
