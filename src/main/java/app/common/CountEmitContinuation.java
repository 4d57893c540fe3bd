/*
 * Continuation frame for a suspending emit on a CountingCollector. It keeps the resumed result and
 * a label. When resumed, it calls emit again and passes itself, so that emit can use this frame's
 * saved state.
 */
package app.common;

@KotlinClassMarker
@CoroutineDebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__CountKt$count$4", f = "Count.kt", l = 26, m = "emit")
final class CountEmitContinuation extends SuspendLambdaBase {
    public Object L$0;
    public int label;
    public Object result;
    public final CountingCollector<Object> this$0;

    public CountEmitContinuation(CountingCollector<Object> collector, CoroutineContinuation<? super CountEmitContinuation> completion) {
        super((CoroutineContinuation) completion);
        this.this$0 = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and leaves its lower bits as they were.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
