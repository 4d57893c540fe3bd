/*
 * Holds the state of a suspended firstOrNull call: the collector reference, the flow, the resumed
 * result and the label. On resume, invokeSuspend stores the value, sets the top bit of label, and
 * calls FlowReduce.firstOrNull again with this continuation and a null first argument.
 */
package app.common;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.flow.Flow;

@SynthesizedAnnotation
@DebugMetadata(m = "firstOrNull", c = "kotlinx.coroutines.flow.FlowKt__ReduceKt", f = "Reduce.kt", l = {179})
final class FirstOrNullContinuation<T> extends SuspendLambdaBase {
    public Ref.ObjectRef collector;
    public Flow flow;
    public Object result;
    public int label;

    public FirstOrNullContinuation(Continuation<? super FirstOrNullContinuation> continuation) {
        super((Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return FlowReduce.firstOrNull(null, this);
    }
}
