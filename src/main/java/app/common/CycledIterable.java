/*
 * Presents any iterable as a FluentIterable whose iterator is a CycleIterator over the source;
 * toString marks the source's own text as cycled.
 */
package app.common;

import java.util.Iterator;
import java.util.Objects;

/**
 * Iterable view that cycles through the elements of its source.
 */
class CycledIterable extends FluentIterable<Object> {

    public final Iterable source;

    public CycledIterable(Iterable source) {
        this.source = source;
    }

    @Override
    public final Iterator<Object> iterator() {
        // A null source fails here, not in the constructor.
        return new CycleIterator(Objects.requireNonNull(source));
    }

    @Override
    public final String toString() {
        return source.toString() + " (cycled)";
    }
}
