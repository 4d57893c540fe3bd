package app.common;

/**
 * Installs a new picker and moves to the connection state it reports.
 */
final class UpdatePickerTask implements Runnable {
    public final ChannelImpl.BalancerHelper parent;
    public final Balancer.Picker picker;
    public final ConnectionState newState;

    public UpdatePickerTask(ChannelImpl.BalancerHelper parent, Balancer.Picker picker, ConnectionState newState) {
        this.parent = parent;
        this.picker = picker;
        this.newState = newState;
    }

    @Override
    public final void run() {
        // Ignores updates from a helper that is no longer the active one, so a stale balancer
        // cannot replace the picker.
        if (this.parent != this.parent.outer.activeHelper) {
            return;
        }
        parent.outer.currentPicker = picker;
        parent.outer.delayedTransport.reprocess(picker);
        // SHUTDOWN still installs the picker but does not change the state or log.
        if (newState != ConnectionState.SHUTDOWN) {
            parent.outer.channelLogger.log(ChannelLog.LogLevel.INFO, "Entering {0} state with picker: {1}", newState, picker);

            parent.outer.stateManager.gotoState(newState);
        }
    }
}
