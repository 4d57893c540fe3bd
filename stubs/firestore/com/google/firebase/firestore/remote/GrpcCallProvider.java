// Stand-in for com.google.firebase.firestore.remote.GrpcCallProvider (firebase-firestore is not
// served by the registry). Written from its caller in the tree (app.common.GrpcCallDispatcher, which
// runs one of these handlers for the provider's channel): a connectivity change asks the channel to
// connect and watches for the next change, a reset drops the reconnect backoff, an idle or timed-out
// channel goes idle so the next call reconnects, and a shutdown closes the channel at once.
package com.google.firebase.firestore.remote;

import io.grpc.ConnectivityState;
import io.grpc.ManagedChannel;

public class GrpcCallProvider {
    public static void handleConnectivityChange(GrpcCallProvider provider, ManagedChannel channel) {
        ConnectivityState state = channel.getState(true);
        channel.notifyWhenStateChanged(state, () -> handleConnectivityChange(provider, channel));
    }

    public static void handleChannelReset(GrpcCallProvider provider, ManagedChannel channel) {
        channel.resetConnectBackoff();
    }

    public static void handleChannelShutdown(GrpcCallProvider provider, ManagedChannel channel) {
        channel.shutdownNow();
    }

    public static void handleChannelIdle(GrpcCallProvider provider, ManagedChannel channel) {
        channel.enterIdle();
    }

    public static void handleChannelTimeout(GrpcCallProvider provider, ManagedChannel channel) {
        channel.enterIdle();
    }
}
