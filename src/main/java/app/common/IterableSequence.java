package app.common;

import kotlin.sequences.Sequence;

/**
 * A lazily iterated sequence (Kotlin's Sequence under this name).
 */
interface IterableSequence<T> extends Sequence<T> {
}
