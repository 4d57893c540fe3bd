package app.common;

/**
 * An HTTP response: the request it answers, its headers and its body. Instances do not change; a
 * Builder makes a changed copy.
 */
final class HttpResponse {
    public final HttpRequest request;
    public final HeaderList headers;
    public final BufferedResponseBody body;

    public HttpResponse(Builder builder) {
        this.request = builder.request;
        // Copied from the builder, so editing the builder afterwards leaves this response
        // unchanged.
        this.headers = new HeaderList(builder.headers);
        this.body = builder.body;
    }

    /**
     * The last value of the named header, or null.
     */
    public final String header(String name) {
        return headers.get(name);
    }

    static final class Builder {
        public HttpRequest request;
        public HeaderList.Builder headers;
        public BufferedResponseBody body;

        public Builder(HttpResponse response) {
            this.request = response.request;
            // The body is shared with the source response; only the headers get a fresh copy.
            this.headers = response.headers.newBuilder();
            this.body = response.body;
        }

        public final HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
