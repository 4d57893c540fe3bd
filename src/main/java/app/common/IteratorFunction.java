/*
 * Turns IterableSequence.iterator() into a one-argument function object: invoke casts its argument
 * to IterableSequence and returns its iterator, and any other argument type throws
 * ClassCastException.
 */
package app.common;

import java.util.Iterator;

@ClassMetadata
final class IteratorFunction extends FunctionReferenceBase implements OneArgFunction<IterableSequence<Object>, Iterator<Object>> {
    static {
        // Instantiated once when the class is loaded.
        new IteratorFunction();
    }

    public IteratorFunction() {
        super(1, IterableSequence.class, "iterator", "iterator()Ljava/util/Iterator;", 0);
    }

    @Override
    public final Iterator<Object> invoke(Object sequence) {
        return ((IterableSequence<Object>) sequence).iterator();
    }
}
