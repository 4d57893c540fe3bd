package app.common;

import okio.BufferedSource;

/**
 * The body of a response, read from its source.
 */
final class BufferedResponseBody {
    public final String contentType;
    /**
     * A value of -1 means the length is unknown and must not be used as a size.
     */
    public final long contentLength;
    private final BufferedSource source;

    /**
     * contentType may be null and contentLength -1 when they are not known.
     */
    public BufferedResponseBody(String contentType, long contentLength, BufferedSource source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }

    /**
     * Returns the same source on every call, and reading it consumes the body.
     */
    public final BufferedSource source() {
        return source;
    }
}
