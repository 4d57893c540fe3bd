/*
 * Runnable that passes a provider and a channel to one of five static handlers on the provider
 * class. The mode chosen at construction picks the handler, so one class serves several posted
 * tasks.
 */
package app.common;

import com.google.firebase.firestore.remote.GrpcCallProvider;

import io.grpc.ManagedChannel;

public final class GrpcCallDispatcher implements Runnable {
   public final int mode;
   public final GrpcCallProvider provider;
   public final ManagedChannel request;

   public GrpcCallDispatcher(GrpcCallProvider provider, ManagedChannel request, int mode) {
      this.mode = mode;
      this.provider = provider;
      this.request = request;
   }

   @Override
   public final void run() {
      // Modes 0 to 3 pick connectivity change, reset, shutdown and idle in that order; 4 and any
      // other value, including negatives, fall through to the timeout handler.
      switch(this.mode) {
      case 0:
         GrpcCallProvider.handleConnectivityChange(this.provider, this.request);
         break;
      case 1:
         GrpcCallProvider.handleChannelReset(this.provider, this.request);
         break;
      case 2:
         GrpcCallProvider.handleChannelShutdown(this.provider, this.request);
         break;
      case 3:
         GrpcCallProvider.handleChannelIdle(this.provider, this.request);
         break;
      default:
         GrpcCallProvider.handleChannelTimeout(this.provider, this.request);
      }
   }
}
