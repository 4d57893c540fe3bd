package app.common;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Base of the compiler-made function references (Kotlin's FunctionReferenceImpl under this name).
 */
abstract class FunctionReferenceBase extends FunctionReferenceImpl {
    /**
     * Passes every argument unchanged to FunctionReferenceImpl; arity counts the referenced
     * function's parameters.
     */
    FunctionReferenceBase(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
