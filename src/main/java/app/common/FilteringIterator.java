/*
 * Iterates over a filtered set's source, yielding each source element that the set's filter also
 * contains and skipping the rest.
 */
package app.common;

import java.util.Iterator;

class FilteringIterator extends AbstractIterator<Object> {
    public final FilteredSet set;
    public final Iterator iterator;

    public FilteringIterator(FilteredSet filteredSet) {
        this.set = filteredSet;
        // The source iterator is taken once, at construction, so each instance walks the source a
        // single time.
        this.iterator = filteredSet.source.iterator();
    }

    // Yields only the source elements that the filter also contains
    @Override
    public final Object computeNext() {
        while (this.iterator.hasNext()) {
            Object next = this.iterator.next();
            if (this.set.filter.contains(next)) {
                return next;
            }
        }
        // Reaching the end of the source marks the iterator finished; the null returned here is
        // not an element.
        this.state = State.DONE;
        return null;
    }
}
