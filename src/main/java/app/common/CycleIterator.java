package app.common;

import com.google.common.collect.ForwardingIterator;
import com.google.common.collect.Iterators;

import java.util.Iterator;

/**
 * Iterates the elements of an iterable over and over (Guava's Iterators.cycle); it ends only when the
 * iterable is empty.
 */
final class CycleIterator<T> extends ForwardingIterator<T> {
    private final Iterator<T> cycle;

    CycleIterator(Iterable<T> iterable) {
        // Iterators.cycle asks the iterable for a new iterator each round, so later changes to it
        // show up; remove() removes from the iterable.
        this.cycle = Iterators.cycle(iterable);
    }

    @Override
    protected Iterator<T> delegate() {
        return cycle;
    }
}
