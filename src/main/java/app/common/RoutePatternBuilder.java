package app.common;

import kotlinx.serialization.KSerializer;

/**
 * Builds a typed route's pattern from its serializer: path arguments as "{name}" segments, the
 * others as query parameters (used by FunctionDispatcher).
 */
final class RoutePatternBuilder {
    public KSerializer<?> serializer;
    public String path;
    public String query = "";

    enum ArgumentPlacement {
        PATH,
        QUERY
    }

    void addQuery(String name, String value) {
        // The first parameter opens with "?" and later ones with "&". For example, a=1 then b=2
        // gives "?a=1&b=2". Values are appended as given, without encoding.
        this.query += (this.query.isEmpty() ? "?" : "&") + name + "=" + value;
    }
}
