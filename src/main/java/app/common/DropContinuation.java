/*
 * Continuation frame for a suspending emit on a DropCollector. It saves the resumed result and
 * label, then calls emit again with itself so the call can go on from this frame.
 */
package app.common;

@KotlinClassMarker
@CoroutineDebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__LimitKt$drop$2$1", f = "Limit.kt", l = 21, m = "emit")
final class DropContinuation extends SuspendLambdaBase {
    public int label;
    public Object result;
    public final DropCollector<Object> this$0;

    public DropContinuation(DropCollector<Object> collector, CoroutineContinuation<? super DropContinuation> completion) {
        super((CoroutineContinuation) completion);
        this.this$0 = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR keeps the lower bits of the label and forces the sign bit on.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
