/*
 * Static helpers that start a StringBuilder from given text or join two strings; the private
 * constructor keeps the class from being instantiated.
 */
package app.common;

/**
 * String building helpers (compiler-outlined).
 */
final class StringUtil {
    private StringUtil() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
