package app.common;

import com.google.common.base.Strings;

/**
 * Formats check failure messages (Guava's Strings.lenientFormat: each %s takes the next argument).
 */
final class MessageFormatter {
    private MessageFormatter() {
    }

    static String format(String template, Object arg) {
        // Never throws on a count mismatch: an unused %s stays as it is, and extra arguments are
        // appended in brackets.
        return Strings.lenientFormat(template, arg);
    }
}
