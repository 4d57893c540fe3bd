package app.common;

import com.google.common.base.Preconditions;

/**
 * Checks made by iterators (Guava's CollectPreconditions).
 */
final class IteratorChecks {
    private IteratorChecks() {
    }

    /**
     * Throws IllegalStateException when remove() is not allowed, i.e. next() was not called since the
     * last remove().
     */
    static void checkRemove(boolean canRemove) {
        // canRemove is true after next() and false right after remove().
        Preconditions.checkState(canRemove, "no calls to next() since the last call to remove()");
    }
}
