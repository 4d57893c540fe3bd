package app.common;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Base of the compiler-made continuations of suspend functions: Kotlin's ContinuationImpl under this name.
 */
abstract class ContinuationBase extends ContinuationImpl {
    ContinuationBase(Continuation<Object> completion) {
        super(completion);
    }
}
