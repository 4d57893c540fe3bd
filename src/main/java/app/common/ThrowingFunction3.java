/*
 * Casts its three arguments to a receiver and two numbers, then throws IllegalStateException;
 * wrong argument types fail earlier with ClassCastException.
 */
package app.common;

/**
 * Function that checks its arguments and then always fails.
 */
@SynthesizedAnnotation
public final class ThrowingFunction3 implements TriFunction {
    static {
        new ThrowingFunction3();
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        CallReceiver receiver = (CallReceiver) first;
        ((Number) second).intValue();
        ((Number) third).longValue();
        throw new IllegalStateException("unexpected");
    }
}
