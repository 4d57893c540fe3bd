package app.common;

/**
 * A buffer backed by a region of a byte array, handed out by BufferFactory.
 */
final class HeapBuffer {
    public final byte[] array;
    public final int offset;
    public final int length;

    /**
     * The array is kept, not copied; the buffer covers offset to offset + length.
     */
    public HeapBuffer(byte[] array, int offset, int length) {
        this.array = array;
        this.offset = offset;
        this.length = length;
    }
}
