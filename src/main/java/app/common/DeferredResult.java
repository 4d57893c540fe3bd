package app.common;

import kotlinx.coroutines.Deferred;

/**
 * A value computed by a coroutine (kotlinx.coroutines' Deferred under this name).
 */
interface DeferredResult<T> extends Deferred<T> {
}
