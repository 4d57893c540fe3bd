package app.common;

/**
 * The parts of a request URL that its headers need.
 */
final class RequestUrl {
    public final String scheme;
    public final String host;
    /**
     * Stored exactly as given; no default port is filled in from the scheme.
     */
    public final int port;

    public RequestUrl(String scheme, String host, int port) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
    }
}
