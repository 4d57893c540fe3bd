package app.common;

/**
 * String concatenation helpers (compiler-outlined).
 */
final class StringConcat {
    private StringConcat() {
    }

    /**
     * prefix followed by the number, e.g. withInt(7, "Unknown Priority for value ") gives
     * "Unknown Priority for value 7".
     */
    public static String withInt(int value, String prefix) {
        // The int is printed in decimal, with a minus sign when negative.
        return prefix + value;
    }
}
