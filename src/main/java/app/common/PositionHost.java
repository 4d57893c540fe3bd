package app.common;

/**
 * Holds the handler that DispatchRunnable3 reports a position to.
 */
final class PositionHost {
    public PositionHandler handler;

    interface PositionHandler {
        void onPosition(int position);
    }
}
