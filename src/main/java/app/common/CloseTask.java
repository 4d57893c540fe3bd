/*
 * Closes a ClosableChannel in three steps: move its shared atomic state from WILL_CLOSE to
 * CLOSING, close the delegate, then move the state from CLOSING to CLOSED. Each move uses
 * compare-and-set and throws IllegalStateException if the state is not the expected one, so the
 * task must run only after the channel has been marked WILL_CLOSE.
 */
package app.common;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

class CloseTask implements Runnable {
    public final ClosableChannel channel;

    public CloseTask(ClosableChannel channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        ClosableChannel.State oldState = ClosableChannel.State.WILL_CLOSE;
        ClosableChannel.State newState = ClosableChannel.State.CLOSING;
        Logger logger = ClosableChannel.logger;
        AtomicReference state = channel.state;
        boolean result;
        // Retries compareAndSet only while the state still reads WILL_CLOSE, and any other value
        // ends the loop as a failure.
        while (true) {
            if (state.compareAndSet(oldState, newState)) {
                result = true;
                break;
            }
            if (state.get() != oldState) {
                result = false;
                break;
            }
        }
        if (!result) {
            throw new IllegalStateException(LenientFormatter.format("Expected state to be %s, but it was %s", oldState, newState));
        }
        logger.log(Level.FINER, "closing {0}", channel);

        // The delegate is closed only after CLOSING was claimed, so a second run fails the first
        // check and never closes it twice.
        channel.delegate.close();

        ClosableChannel.State closedState = ClosableChannel.State.CLOSED;
        AtomicReference closingState = channel.state;
        boolean result2 = false;
        // Same retry pattern, which stops once the state is no longer CLOSING.
        do {
            if (closingState.compareAndSet(newState, closedState)) {
                result2 = true;
                break;
            }
        } while (closingState.get() == newState);
        if (!result2) {
            throw new IllegalStateException(LenientFormatter.format("Expected state to be %s, but it was %s", newState, closedState));
        }
    }
}
