package app.common;

/**
 * The body of a request.
 */
abstract class RequestPayload {
    /**
     * Null when the body has no media type.
     */
    public abstract ContentType contentType();

    /**
     * -1 when the length is not known in advance.
     */
    public abstract long contentLength();
}
