package app.common;

import java.util.Iterator;

/**
 * Iterates the store's entry list for an EntrySetView.
 */
final class ListEntryIterator implements Iterator<Object> {
    public final EntrySetView view;
    private final Iterator iterator;

    ListEntryIterator(EntrySetView view, Iterator iterator) {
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
