package app.common;

/**
 * A media type such as "application/json; charset=utf-8", kept as its header value.
 */
final class ContentType {
    public final String value;

    public ContentType(String value) {
        // Kept exactly as given, parameters included; nothing here parses or checks it.
        this.value = value;
    }
}
