/*
 * Installs a new subchannel picker and connectivity state on the channel, but only when the helper
 * that produced them is still the channel's active one. The task stores the picker and has the
 * delayed transport reprocess pending work with it. Unless the state is SHUTDOWN, it also logs the
 * change and moves the state manager to the new state.
 */
package app.common;

import io.grpc.ChannelLogger;
import io.grpc.LoadBalancer;

final class UpdatePickerTask implements Runnable {
    public final ChannelCore.BalancerHelper parent;
    public final LoadBalancer.SubchannelPicker picker;
    public final ConnectivityState newState;

    public UpdatePickerTask(ChannelCore.BalancerHelper parent, LoadBalancer.SubchannelPicker picker, ConnectivityState newState) {
        this.parent = parent;
        this.picker = picker;
        this.newState = newState;
    }

    @Override
    public final void run() {
        // A helper that is no longer active is ignored, so its update cannot overwrite the current
        // picker or state.
        if (this.parent != this.parent.outer.activeHelper) {
            return;
        }
        parent.outer.currentPicker = picker;
        parent.outer.delayedTransport.reprocess(picker);
        // For SHUTDOWN, the picker is still installed above, but logging and the state change are
        // skipped.
        if (newState != ConnectivityState.SHUTDOWN) {
            parent.outer.channelLogger.log(ChannelLogger.ChannelLogLevel.INFO, "Entering {0} state with picker: {1}", newState, picker);

            parent.outer.stateManager.gotoState(newState);
        }
    }
}
