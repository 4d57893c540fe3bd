/*
 * Forwards hasNext and next to one iterator taken from the sequence at construction.
 */
package app.common;

import java.util.Iterator;

/**
 * Iterator over a ViewSequence.
 */
public final class SequenceIterator implements Iterator {
    /**
     * Taken once, so this object walks a single pass over the sequence.
     */
    private final Iterator iterator;

    public SequenceIterator(ViewSequence sequence) {
        this.iterator = sequence.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
