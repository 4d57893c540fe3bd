package app.common;

import java.util.concurrent.Future;

/**
 * A result that may not be ready yet.
 */
interface PendingResult<V> extends Future<V> {
}
