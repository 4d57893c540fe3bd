/*
 * Supplies a new CharSequenceIterator over the stored sequence on each invoke call, first passing
 * the sequence to NullChecks.checkParameter under the name "<this>".
 */
package app.common;

import java.util.Iterator;

@SynthesizedAnnotation
final class CharsIteratorFactory extends LambdaBase<Iterator<? extends Character>> implements Supplier<Iterator<? extends Character>> {
    public final CharSequence sequence;

    public CharsIteratorFactory(CharSequence sequence) {
        super(0);
        this.sequence = sequence;
    }

    @Override
    public final Object invoke() {
        CharSequence sequence = this.sequence;
        NullChecks.checkParameter(sequence, "<this>");
        return new CharSequenceIterator(sequence);
    }
}
