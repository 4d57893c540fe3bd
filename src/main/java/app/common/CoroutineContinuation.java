package app.common;

import kotlin.coroutines.Continuation;

/**
 * A coroutine continuation (Kotlin's Continuation under this name).
 */
interface CoroutineContinuation<T> extends Continuation<T> {
}
