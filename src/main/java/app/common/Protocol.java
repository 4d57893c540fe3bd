package app.common;

/**
 * Handlers keyed by name; the dispatcher runs an input through the handler of a key (used by
 * KeyedFunction).
 */
final class Protocol {
    public Dispatcher dispatcher;

    interface Handler {
    }

    interface Dispatcher {
        /**
         * Returns at once; the handler's result or failure arrives through the PendingResult.
         */
        PendingResult submit(Handler key, Object input);
    }
}
