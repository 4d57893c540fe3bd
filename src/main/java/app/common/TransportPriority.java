package app.common;

/**
 * How urgently an event is sent (datatransport's Priority).
 */
public enum TransportPriority {
    /**
     * Declaration order sets ordinal values; reordering changes ordinal() and compareTo results.
     */
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
