package app.common;

/**
 * Listener of a server call; ListenerDispatchTask2 delivers its event on the application thread.
 */
interface CallListener {
    /**
     * Takes no arguments and returns nothing, so each event is only signalled.
     */
    void onEvent();
}
