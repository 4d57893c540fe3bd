/*
 * Walks positions 0 to size - 1 in either direction, keeping only a cursor and asking the
 * subclass's get for each element; the cursor sits between elements, so next reads at it and then
 * advances, while previous steps back first and then reads.
 */
package app.common;

import com.google.common.collect.UnmodifiableListIterator;

import java.util.NoSuchElementException;

/**
 * Read-only list iterator over the positions 0 to size - 1, whose subclasses supply the element at a
 * position (Guava's AbstractIndexedListIterator).
 */
abstract class IndexedSupplier<E> extends UnmodifiableListIterator<E> {
    private final int size;
    private int position;

    IndexedSupplier(int size) {
        this.size = size;
    }

    /**
     * The element at position index.
     */
    abstract Object get(int index);

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Post-increment: with position 2 this reads get(2) and leaves position at 3, so a
        // following previous() returns the same element.
        return (E) get(position++);
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final E previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return (E) get(--position);
    }

    @Override
    public final int previousIndex() {
        return position - 1;
    }
}
