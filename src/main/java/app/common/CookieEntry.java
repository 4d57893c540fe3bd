package app.common;

import java.util.ArrayList;
import java.util.List;

/**
 * One cookie: a name and its value.
 */
final class CookieEntry {
    public final String name;
    public final String value;

    public CookieEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The cookies a response sets with its Set-Cookie headers; attributes after the first ';' and
     * values without a name are skipped. The url is not used.
     */
    public static List<CookieEntry> parseAll(RequestUrl url, HeaderList headers) {
        List<CookieEntry> cookies = new ArrayList<>();
        for (String header : headers.values("Set-Cookie")) {
            // Example: "id=7; Path=/" keeps "id=7", giving name "id" and value "7".
            int end = header.indexOf(';');
            String pair = end == -1 ? header : header.substring(0, end);
            int equals = pair.indexOf('=');
            // equals > 0 skips both a missing '=' (-1) and an empty name ("=x"); "a=" still gives
            // name "a" with an empty value.
            if (equals > 0) {
                cookies.add(new CookieEntry(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim()));
            }
        }
        return cookies;
    }
}
