/*
 * Yields, for each element from the entry iterator that also appears in the other multiset, an
 * entry whose count is the smaller of the two counts. This matches multiset intersection.
 */
package app.common;

import java.util.Iterator;

class MultisetIterator extends AbstractIterator<ElementCounts.Entry<Object>> {
    public final Iterator<ElementCounts.Entry> entries;
    public final IntersectionView source;

    public MultisetIterator(final IntersectionView source, final Iterator<ElementCounts.Entry> entries) {
        this.source = source;
        this.entries = entries;
    }

    @Override
    public ElementCounts.Entry<Object> computeNext() {
        scan:
            while (true) {
                while (this.entries.hasNext()) {
                    final ElementCounts.Entry entry = this.entries.next();
                    final Object value = entry.getElement();
                    // Example: a count of 3 here and 1 in other gives 1. If other has 0, min is 0
                    // and the element is skipped.
                    final int min = Math.min(entry.getCount(), this.source.other.count(value));
                    if (min > 0) {
                        final MultisetUtil.CountedEntry<Object> result = new MultisetUtil.CountedEntry<Object>(value, min);
                        return (ElementCounts.Entry<Object>)result;
                    }
                }
                break scan;
            }
        // When the entries run out, the state is set to DONE and null is returned, which ends the
        // iteration.
        state = AbstractIterator.State.DONE;
        return null;
    }
}
