package app.common;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Unmodifiable view of the elements of source that filter also contains (Guava's Sets.intersection
 * view), in the iteration order of source.
 */
final class FilteredSet extends AbstractSet<Object> {
    public final Set source;
    public final Set filter;

    FilteredSet(Set source, Set filter) {
        this.source = source;
        this.filter = filter;
    }

    @Override
    public Iterator<Object> iterator() {
        return new FilteringIterator(this);
    }

    /**
     * Recounted on every call by walking source, so it costs one contains per element and shows
     * later changes to either set.
     */
    @Override
    public int size() {
        int size = 0;
        for (Object element : source) {
            if (filter.contains(element)) {
                size++;
            }
        }
        return size;
    }
}
