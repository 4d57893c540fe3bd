package app.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset text fields are encoded with.
 */
final class TextEncoding {
    /**
     * A constant charset, so encoding with it never throws UnsupportedEncodingException.
     */
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private TextEncoding() {
    }
}
