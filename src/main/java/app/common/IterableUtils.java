package app.common;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

/**
 * Iterable helpers (Guava's Iterables).
 */
final class IterableUtils {
    private IterableUtils() {
    }

    /**
     * A live view of the iterable with function applied to each element.
     */
    static Iterable transform(Iterable iterable, Function function) {
        // Lazy: function runs on each element every time the result is iterated, not once.
        return Iterables.transform(iterable, function);
    }
}
