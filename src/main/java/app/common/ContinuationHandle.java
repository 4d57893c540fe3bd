package app.common;

import kotlin.coroutines.Continuation;

/**
 * The continuation a suspended send resumes (Kotlin's Continuation under this name).
 */
interface ContinuationHandle<T> extends Continuation<T> {
}
