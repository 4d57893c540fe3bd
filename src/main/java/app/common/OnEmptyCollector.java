package app.common;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * The collector of Flow.onEmpty(action), which notes that the upstream emitted a value.
 */
interface OnEmptyCollector<T> extends FlowCollector<T> {
}
