/*
 * Holds the state a suspended BroadcastChannelImpl send needs to resume: invokeSuspend records the
 * resumed value and re-enters send on the owning channel with this object as its continuation.
 */
package app.common;

import java.util.Iterator;

import kotlinx.coroutines.channels.BroadcastChannelImpl;

/**
 * Continuation state of a suspended send call.
 */
@SynthesizedAnnotation
@CoroutineDebugMetadata(c = "kotlinx.coroutines.channels.BroadcastChannelImpl", f = "BroadcastChannel.kt", l = 179, m = "send")
final class SendContinuation extends SuspendLambdaBase {
    public Iterator iterator;
    public BroadcastChannelImpl channel;
    public Object element;
    public Object result;
    public int label;
    public final BroadcastChannelImpl this$0;

    public SendContinuation(BroadcastChannelImpl<Object> channelImpl, CoroutineContinuation<? super SendContinuation> continuation) {
        super((CoroutineContinuation) continuation);
        this.this$0 = channelImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit before re-entering lets send see that it is being resumed rather
        // than called fresh.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.send(null, this);
    }
}
