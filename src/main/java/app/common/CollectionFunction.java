package app.common;

import com.google.common.base.Function;

/**
 * Function used by SortedIterable: kind 4 (the one it makes) maps an Iterable to a new iterator over it.
 */
final class CollectionFunction implements Function<Object, Object> {
    public final int kind;

    CollectionFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object iterable) {
        // Throws ClassCastException when the argument is not an Iterable; every call returns a new
        // iterator.
        return ((Iterable) iterable).iterator();
    }
}
