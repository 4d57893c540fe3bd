package app.common;

import kotlin.jvm.internal.Lambda;

/**
 * Base of the compiler-made lambda classes (Kotlin's Lambda under this name); arity is the number of
 * parameters the lambda takes. Raw, as the function interfaces of its subclasses are (their invoke
 * methods take and return Object).
 */
abstract class LambdaBase<R> extends Lambda {
    /**
     * arity goes to Lambda unchanged, e.g. 2 for a two-parameter lambda.
     */
    LambdaBase(int arity) {
        super(arity);
    }
}
