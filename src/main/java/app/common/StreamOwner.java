package app.common;

/**
 * Owner of a stream's writer; FlushTask flushes it.
 */
final class StreamOwner {
    /**
     * Final, so the owner keeps one writer for its whole life.
     */
    public final StreamWriter writer;

    public StreamOwner(StreamWriter writer) {
        this.writer = writer;
    }
}
