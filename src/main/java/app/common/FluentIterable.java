package app.common;

import java.util.Collection;
import java.util.Iterator;

/**
 * Iterable base class with helpers for wrapping and copying its elements.
 */
@ExperimentalMarker
@CollectionTypeMarker
public abstract class FluentIterable<E> implements Iterable<E> {

    /**
     * Converts {@code Iterable} instances to {@code FluentIterable} instances.
     */
    public static class a_2<E> implements Mapper<Iterable<E>, FluentIterable<E>> {
        /**
         * Private, so instances can only be made inside FluentIterable.
         */
        private a_2() {
        }

        @Override
        @SuppressWarnings("unchecked")
        public final FluentIterable<E> apply(Iterable<E> input) {
            return from(input);
        }
    }

    public final OptionalValue j;

    /**
     * Constructor for use by subclasses.
     */
    public FluentIterable() {
        // With no wrapped iterable, d() returns this, so the subclass's own iterator() supplies
        // the elements.
        j = OptionalValue.absent();
    }

    public FluentIterable(Iterable<E> iterable) {
        j = OptionalValue.of(iterable);
    }

    /**
     * Views the specified iterable as a {@code FluentIterable}, returning it if it is already a
     * {@code FluentIterable}.
     */
    public static <E> FluentIterable<E> from(Iterable<E> iterable) {
        // An iterable that is already fluent is returned as the same instance, without wrapping it
        // again.
        if (iterable instanceof FluentIterable) {
            return (FluentIterable<E>) iterable;
        }
        return new WrappedFluentIterable(iterable, iterable);
    }

    public final Iterable d() {
        // Returns the wrapped iterable when one is present, otherwise this.
        return (Iterable) j.orElse(this);
    }

    /**
     * Returns an immutable list containing all of the elements of this iterable in iteration
     * order.
     */
    public final FrozenList e() {
        Iterable iterable = d();
        if (iterable instanceof Collection) {
            // Collections go straight to copyOf instead of the iterator path below.
            return FrozenList.copyOf((Collection) iterable);
        }
        Iterator iterator = iterable.iterator();
        // Empty and one-element inputs return dedicated lists before any builder is created. For
        // example, [x] gives a SingletonFrozenList.
        if (!iterator.hasNext()) {
            return EmptyFrozenList.INSTANCE;
        }
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return new SingletonFrozenList<>(first);
        }
        FrozenList.Builder builder = new FrozenList.Builder<>();
        // first was already taken from the iterator, so it must be added before the loop.
        builder.add(first);
        while (iterator.hasNext()) {
            builder.add(iterator.next());
        }
        return builder.build();
    }

    /**
     * Returns a string representation of this {@code FluentIterable}, with the format {@code
     * [e1, e2, ..., en]}.
     */
    @Override
    public String toString() {
        // An empty iterable gives "[]", and the elements 1 and 2 give "[1, 2]".
        Iterator iterator = d().iterator();
        StringBuilder builder = new StringBuilder("[");
        boolean first = true;
        while (iterator.hasNext()) {
            // Adds the separator only between elements, never before the first one.
            if (!first) {
                builder.append(", ");
            }
            builder.append(iterator.next());
            first = false;
        }
        return builder.append(']').toString();
    }
}
