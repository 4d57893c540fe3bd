/*
 * Walks a byte sequence from index zero up to the size read at construction, returning one byte
 * per call and throwing once all are used.
 */
package app.common;

import java.util.NoSuchElementException;

class ByteIterator extends ByteSequence.ByteIteratorBase {
    public final ByteSequence source;
    public int index = 0;
    /**
     * Read once in the constructor, so hasNext compares against the size the source had at that
     * moment.
     */
    public final int size;

    public ByteIterator(ByteSequence byteSource) {
        this.source = byteSource;
        this.size = byteSource.size();
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final byte nextByte() {
        int i = this.index;
        if (i >= this.size) {
            throw new NoSuchElementException();
        }
        // The index moves forward before the read, so a byteAt that throws still leaves that
        // position behind.
        this.index = i + 1;
        return this.source.byteAt(i);
    }
}
