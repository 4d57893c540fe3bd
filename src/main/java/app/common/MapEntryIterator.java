package app.common;

import java.util.Iterator;

/**
 * Iterates an EntrySetView's entries (the backing map's, or the store's entry list).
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
        // Removal goes straight to the wrapped iterator, so it changes the backing map or list; it
        // throws if that iterator does not support remove.
        iterator.remove();
    }
}
