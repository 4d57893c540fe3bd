/*
 * Wraps an iterator so that remove is allowed only after a next call: the flag starts blocked,
 * next clears it, and remove passes the check to IteratorChecks before delegating.
 */
package app.common;

import java.util.Iterator;

class CheckedRemoveIterator implements Iterator<Object> {
    public final Iterator delegate;
    public boolean removalBlocked;

    public CheckedRemoveIterator(GuardedCollection checkedSet, Iterator iterator) {
        delegate = iterator;
        removalBlocked = true;
    }

    @Override
    public final boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public final Object next() {
        Object next = delegate.next();
        // The flag is cleared only after delegate.next returns, so a next that throws leaves
        // removal blocked.
        removalBlocked = false;
        return next;
    }

    @Override
    public final void remove() {
        IteratorChecks.checkRemove(!removalBlocked);
        delegate.remove();
    }
}
