/*
 * Holds the continuation state for a suspended receiveCatching on a channel. When resumed, it
 * stores the result, flags the label and re-enters Channel.receiveCatchingSuspendImpl with itself.
 */
package app.common;

@CoroutineMarker
@DebugMetadata(c = "kotlinx.coroutines.channels.BufferedChannel", f = "BufferedChannel.kt", l = 759, m = "receiveCatching-JP2dKIU$suspendImpl")
final class ReceiveCatchingContinuation<E> extends ContinuationImpl {
    public int label;
    public Object result;
    public final Channel<E> channel;

    public ReceiveCatchingContinuation(Channel<E> channel, Continuation<? super ReceiveCatchingContinuation> continuation) {
        super((Continuation) continuation);
        this.channel = channel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this as a resumption, so the suspend implementation
        // reuses this object instead of making a new continuation.
        this.label |= Integer.MIN_VALUE;
        obj = Channel.receiveCatchingSuspendImpl(this.channel, this);
        // The suspended marker passes through unchanged, and any other value is boxed as a result.
        return obj == CoroutineSingletons.COROUTINE_SUSPENDED ? obj : ResultWrapper.boximpl(obj);
    }
}
