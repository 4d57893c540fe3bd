package app.common;

/**
 * Makes a new digest to feed bytes into (Guava's HashFunction.newHasher).
 */
interface DigestFactory {
    /**
     * Each call starts its own digest, as with HashFunction.newHasher.
     */
    DigestSink newDigest();
}
