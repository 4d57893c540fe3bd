package app.common;

/**
 * An HTTP request: URL, headers and an optional body. Instances do not change; a Builder makes a
 * changed copy.
 */
final class HttpRequest {
    public final RequestUrl url;
    public final HeaderList headers;
    public final RequestPayload body;

    public HttpRequest(Builder builder) {
        this.url = builder.url;
        // The builder's headers are copied, so the request does not change when the builder does.
        this.headers = new HeaderList(builder.headers);
        this.body = builder.body;
    }

    static final class Builder {
        public RequestUrl url;
        public HeaderList.Builder headers;
        public RequestPayload body;

        public Builder(HttpRequest request) {
            this.url = request.url;
            // A fresh editable copy, so builder edits leave the source request untouched.
            this.headers = request.headers.newBuilder();
            this.body = request.body;
        }

        public final Builder removeHeader(String name) {
            headers.removeAll(name);
            return this;
        }

        public final HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
