package app.common;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * The collector of Flow.drop(count), which passes values on once count of them were skipped.
 */
interface DropCollector<T> extends FlowCollector<T> {
}
