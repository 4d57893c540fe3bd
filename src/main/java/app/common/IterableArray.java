package app.common;

/**
 * The iterables a concatenation goes through, in order.
 */
final class IterableArray {
    /**
     * Kept as given; the array order sets the concatenation order.
     */
    public final Iterable[] items;

    IterableArray(Iterable[] items) {
        this.items = items;
    }
}
