package app.common;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Base of the continuations that hold the state of a suspended call; like ContinuationBase it is Kotlin's
 * ContinuationImpl (all of its subclasses are built from the completion continuation alone).
 */
abstract class SuspendLambdaBase extends ContinuationImpl {
    SuspendLambdaBase(Continuation<Object> completion) {
        super(completion);
    }
}
