/*
 * Supplies a fixed element-and-count pair that implements Guava's Multiset.Entry; the private
 * constructor keeps the holder class itself from being instantiated.
 */
package app.common;

import com.google.common.collect.Multiset;

/**
 * Multiset helpers (Guava's Multisets).
 */
final class MultisetUtil {
    private MultisetUtil() {
    }

    /**
     * An unmodifiable element with its count (Guava's Multisets.ImmutableEntry).
     */
    static final class CountedEntry<E> implements Multiset.Entry<E> {
        private final E element;
        /**
         * Stored exactly as given; the constructor makes no check that the count is positive.
         */
        private final int count;

        CountedEntry(E element, int count) {
            this.element = element;
            this.count = count;
        }

        @Override
        public E getElement() {
            return element;
        }

        @Override
        public int getCount() {
            return count;
        }
    }
}
