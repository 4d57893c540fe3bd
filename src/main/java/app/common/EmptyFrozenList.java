/*
 * Holds the one shared empty FrozenList, backed by Guava's empty ImmutableList; the private
 * constructor prevents any other instance.
 */
package app.common;

import com.google.common.collect.ImmutableList;

/**
 * The shared empty FrozenList.
 */
final class EmptyFrozenList extends FrozenList<Object> {
    static final EmptyFrozenList INSTANCE = new EmptyFrozenList();

    private EmptyFrozenList() {
        super(ImmutableList.of());
    }
}
