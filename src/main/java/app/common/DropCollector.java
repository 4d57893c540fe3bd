package app.common;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * The collector of a flow operator (Flow.drop(count), Flow.onEmpty(action)): Kotlin's FlowCollector under this name.
 */
interface DropCollector<T> extends FlowCollector<T> {
}
