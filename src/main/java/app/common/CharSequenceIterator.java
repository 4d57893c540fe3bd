package app.common;

import kotlin.collections.CharIterator;

/**
 * Iterates the chars of a CharSequence from first to last, reading length on each step.
 */
final class CharSequenceIterator extends CharIterator {
    private final CharSequence sequence;
    private int index;

    CharSequenceIterator(CharSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public char nextChar() {
        // Has no bounds check, so stepping past the end throws IndexOutOfBoundsException from
        // charAt.
        return sequence.charAt(index++);
    }

    @Override
    public boolean hasNext() {
        // The length is read again on each step, so a sequence that grows during iteration yields
        // its new chars too.
        return index < sequence.length();
    }
}
