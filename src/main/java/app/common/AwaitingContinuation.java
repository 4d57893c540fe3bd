package app.common;

import kotlinx.coroutines.CancellableContinuation;

/**
 * The cancellable continuation of a coroutine that waits for a Task (kotlinx.coroutines'
 * CancellableContinuation under this name).
 */
interface AwaitingContinuation<T> extends CancellableContinuation<T> {
}
