package app.common;

import java.util.Iterator;

/**
 * FluentIterable over an iterable that is not one itself (what FluentIterable.from returns).
 */
final class WrappedFluentIterable<E> extends FluentIterable<E> {
    private final Iterable<E> iterable;

    WrappedFluentIterable(Iterable<E> wrapped, Iterable<E> iterable) {
        super(wrapped);
        this.iterable = iterable;
    }

    @Override
    public Iterator<E> iterator() {
        // Elements come from iterable, not from the wrapped iterable handed to the superclass.
        return iterable.iterator();
    }
}
