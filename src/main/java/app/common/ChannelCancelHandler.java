package app.common;

/**
 * Runs when a select on a channel is cancelled with an element not yet delivered.
 */
final class ChannelCancelHandler {
    /**
     * Kept so that the cancellation can still act on the element that was never delivered.
     */
    public final Object element;
    public final ChannelBuffer channel;
    public final SelectTarget select;

    ChannelCancelHandler(Object element, ChannelBuffer channel, SelectTarget select) {
        this.element = element;
        this.channel = channel;
        this.select = select;
    }
}
