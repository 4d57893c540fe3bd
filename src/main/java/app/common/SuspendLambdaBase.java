package app.common;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Base of the continuations that hold the state of a suspended call: Kotlin's ContinuationImpl under this
 * name (all of its subclasses are built from the completion continuation alone).
 */
abstract class SuspendLambdaBase extends ContinuationImpl {
    SuspendLambdaBase(Continuation<Object> completion) {
        // completion is resumed with the result once the suspended call finishes.
        super(completion);
    }
}
