package app.common;

import com.google.common.collect.ForwardingIterator;
import com.google.common.collect.Iterators;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Iterator helpers (Guava's Iterators).
 */
final class IteratorUtils {
    private IteratorUtils() {
    }

    /**
     * Merges iterators that are each sorted by comparator into one sorted iterator (Guava's
     * Iterators.mergeSorted).
     */
    static final class MergingIterator<T> extends ForwardingIterator<T> {
        private final Iterator<T> merged;

        /**
         * Each source must already be sorted by comparator, or the merged output is not sorted.
         */
        MergingIterator(Iterable<? extends Iterator<? extends T>> iterators, Comparator<? super T> comparator) {
            // Equal elements are all kept; sources are read lazily as the merged iterator
            // advances.
            this.merged = Iterators.mergeSorted(iterators, comparator);
        }

        @Override
        protected Iterator<T> delegate() {
            return merged;
        }
    }
}
