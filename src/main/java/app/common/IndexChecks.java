package app.common;

import com.google.common.base.Preconditions;

/**
 * Index checks of list-like values (Guava's Preconditions).
 */
final class IndexChecks {
    private IndexChecks() {
    }

    /**
     * Throws IndexOutOfBoundsException unless 0 <= index < size.
     */
    static void checkIndex(int index, int size) {
        // e.g. with size 3, only indexes 0 to 2 pass; 3 throws.
        Preconditions.checkElementIndex(index, size);
    }

    /**
     * Throws IndexOutOfBoundsException unless 0 <= start <= end <= size.
     */
    static void checkRange(int start, int end, int size) {
        // An empty range passes: (3, 3, 3) is valid.
        Preconditions.checkPositionIndexes(start, end, size);
    }
}
