package app.common;

import kotlin.sequences.Sequence;

/**
 * A lazily evaluated sequence (Kotlin's Sequence under this name).
 */
public interface ViewSequence extends Sequence {
}
