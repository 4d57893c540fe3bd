package app.common;

import java.util.Iterator;

/**
 * Iterates the backing map's entries for an EntrySetView.
 */
final class MapEntryIterator implements Iterator<Object> {
    public final EntrySetView view;
    private final Iterator iterator;

    MapEntryIterator(EntrySetView view, Iterator iterator) {
        this.view = view;
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }

    @Override
    public void remove() {
        iterator.remove();
    }
}
