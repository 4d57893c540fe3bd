package app.common;

import com.google.common.collect.ImmutableList;

/**
 * A FrozenList of exactly one (non-null) element.
 */
final class SingletonFrozenList<E> extends FrozenList<E> {
    SingletonFrozenList(E element) {
        // ImmutableList.of rejects null, so a null element throws NullPointerException here.
        super(ImmutableList.of(element));
    }
}
