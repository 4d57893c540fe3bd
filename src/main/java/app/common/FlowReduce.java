package app.common;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Terminal flow operators (kotlinx.coroutines' Reduce.kt).
 */
final class FlowReduce {
    private FlowReduce() {
    }

    /**
     * The first value of the flow, or null when it completes without one.
     */
    static Object firstOrNull(Flow flow, Continuation continuation) {
        // Suspends; the result may be the coroutine-suspended marker rather than a flow value.
        return FlowKt.firstOrNull(flow, continuation);
    }
}
