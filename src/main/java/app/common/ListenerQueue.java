package app.common;

/**
 * Queue of listener calls (Guava's ListenerCallQueue).
 */
final class ListenerQueue {
    private ListenerQueue() {
    }

    /**
     * One call to make on each listener; listener is an L (call takes Object, as the compiled events do).
     */
    interface Event<L> {
        /**
         * The parameter is raw Object, so each event casts the listener to L itself.
         */
        void call(Object listener);
    }
}
