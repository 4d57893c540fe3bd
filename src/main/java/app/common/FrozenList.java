package app.common;

import com.google.common.collect.ForwardingList;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

/**
 * Immutable list without null elements: a view of a Guava ImmutableList.
 */
class FrozenList<E> extends ForwardingList<E> {
    private final ImmutableList<E> elements;

    /**
     * Stored without copying; ImmutableList cannot change, so this view cannot either.
     */
    FrozenList(ImmutableList<E> elements) {
        this.elements = elements;
    }

    @Override
    protected List<E> delegate() {
        return elements;
    }

    /**
     * An immutable copy of the collection, in its iteration order.
     */
    static <E> FrozenList<E> copyOf(Collection<? extends E> collection) {
        // A null element throws NullPointerException; later changes to collection do not show
        // here.
        return new FrozenList<>(ImmutableList.copyOf(collection));
    }

    /**
     * Collects elements for a FrozenList.
     */
    static final class Builder<E> {
        private final ImmutableList.Builder<E> builder = ImmutableList.builder();

        Builder() {
        }

        Builder<E> add(E element) {
            // A null element throws NullPointerException here, not at build().
            builder.add(element);
            return this;
        }

        FrozenList<E> build() {
            return new FrozenList<>(builder.build());
        }
    }
}
