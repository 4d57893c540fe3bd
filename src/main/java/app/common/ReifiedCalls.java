package app.common;

import kotlin.jvm.internal.Intrinsics;

/**
 * Helpers left where the compiler inlined a function with a reified type parameter.
 */
final class ReifiedCalls {
    /**
     * Holds only static helpers; the private constructor prevents any instance.
     */
    private ReifiedCalls() {
    }

    /**
     * Always throws: reached only when a reified-type call was not inlined.
     */
    static void throwUndefined() {
        Intrinsics.throwUndefinedForReified();
    }
}
