package app.common;

import java.util.Iterator;

/**
 * An immutable sequence of bytes; two sequences are equal when they hold the same bytes.
 */
abstract class ByteSequence {
    /**
     * Wraps a zero-length array, so this shared instance cannot be changed through it.
     */
    public static final ByteSequence EMPTY = new Literal(new byte[0]);

    public abstract int size();

    public abstract byte byteAt(int index);

    /**
     * Final so that no subclass breaks the byte-wise equality that hashCode relies on.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ByteSequence)) {
            return false;
        }
        ByteSequence that = (ByteSequence) other;
        // Sizes are compared first, so the byte loop never reads past the end of the other
        // sequence.
        if (that.size() != size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (that.byteAt(i) != byteAt(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Seeding with the size separates lengths, and the arithmetic wraps on overflow; e.g. {1}
        // gives 1*31+1 = 32.
        int hash = size();
        for (int i = 0; i < size(); i++) {
            hash = hash * 31 + byteAt(i);
        }
        return hash;
    }

    /**
     * Iterator over the bytes; subclasses give hasNext and nextByte.
     */
    abstract static class ByteIteratorBase implements Iterator<Byte> {
        public abstract byte nextByte();

        @Override
        public final Byte next() {
            return nextByte();
        }
    }

    /**
     * Bytes held in an array, which is not copied.
     */
    static final class Literal extends ByteSequence {
        private final byte[] bytes;

        /**
         * The caller must not change the array afterwards, or the equality and hash of this
         * sequence change with it.
         */
        public Literal(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public final int size() {
            return bytes.length;
        }

        @Override
        public final byte byteAt(int index) {
            return bytes[index];
        }
    }
}
