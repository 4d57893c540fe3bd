package app.common;

/**
 * Holds the listener that NotifyRunnable notifies.
 */
final class NotifyingOwner {
    /**
     * Must be set before NotifyRunnable runs; nothing here checks it for null.
     */
    public NotifyListener listener;

    interface NotifyListener {
        void onNotify();
    }
}
