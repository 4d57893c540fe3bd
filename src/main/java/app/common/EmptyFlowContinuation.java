/*
 * Holds the state of a suspended flow collect call, so that collect can resume where it stopped.
 * Its fields keep a saved collector, a boolean ref, a label and the latest result between
 * suspensions. On resume, invokeSuspend stores the incoming value and calls collect again on the
 * wrapped flow, passing itself as the continuation.
 */
package app.common;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__EmittersKt$onEmpty$$inlined$unsafeFlow$1", f = "Emitters.kt", l = {110, 118}, m = "collect")
@Metadata
public final class EmptyFlowContinuation extends ContinuationImpl {
    public Object savedState;
    public FlowCollector savedCollector;
    public Ref.BooleanRef savedRef;
    public int label;
    public Object result;
    public final Flow flow;

    public EmptyFlowContinuation(Flow flow, Continuation continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering collect, so a set sign bit marks this
        // object as a resumed state.
        this.label |= Integer.MIN_VALUE;
        return this.flow.collect(null, this);
    }

}
