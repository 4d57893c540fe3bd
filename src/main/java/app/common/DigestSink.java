package app.common;

/**
 * Takes the bytes a digest is computed from (Guava's Hasher / PrimitiveSink).
 */
interface DigestSink {
    DigestSink putByte(byte b);

    /**
     * Feeds bytes[off] to bytes[off + len - 1]; both methods return the sink for chaining.
     */
    DigestSink putBytes(byte[] bytes, int off, int len);
}
