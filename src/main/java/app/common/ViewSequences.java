package app.common;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Kotlin's sequence builders (SequencesKt.generateSequence / mapNotNull) returning ViewSequence.
 */
public final class ViewSequences {
    private ViewSequences() {
    }

    /**
     * seed, next(seed), next(next(seed)) ... until next returns null.
     */
    public static ViewSequence generate(Object seed, Function1 next) {
        Sequence sequence = SequencesKt.generateSequence(seed, next);
        // ViewSequence has the single method iterator(), so a method reference adapts any
        // Sequence.
        return sequence::iterator;
    }

    /**
     * The non-null results of transform over the sequence, computed as they are iterated.
     */
    public static ViewSequence mapNotNull(Sequence sequence, Function1 transform) {
        // transform runs again each time the result is iterated, not once in advance.
        Sequence mapped = SequencesKt.mapNotNull(sequence, transform);
        return mapped::iterator;
    }
}
