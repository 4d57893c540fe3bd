/*
 * Holds the state of a suspended collect on a SharedFlowImpl so that the call can resume.
 * invokeSuspend saves the resumed value, sets the top bit of label, and then calls collect on the
 * same flow again, with this continuation and a null first argument.
 */
package app.common;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.SharedFlowImpl;

@SynthesizedAnnotation
@DebugMetadata(m = "collect", c = "kotlinx.coroutines.flow.SubscribedSharedFlow", f = "Share.kt", l = {408})
final class SharedFlowCollectContinuation extends SuspendLambdaBase {
    public Object result;
    public int label;

    public final SharedFlowImpl<Object> flow;

    public SharedFlowCollectContinuation(SharedFlowImpl<Object> sharedFlowImpl, Continuation<? super SharedFlowCollectContinuation> continuation) {
        super((Continuation) continuation);
        this.flow = sharedFlowImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return this.flow.collect(null, this);
    }
}
