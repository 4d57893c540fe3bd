package app.common;

/**
 * String building helper.
 */
final class BuilderConcat {
    private BuilderConcat() {
    }

    /**
     * Appends the number and the suffix to the builder and returns its text.
     */
    public static String appendAll(StringBuilder builder, int number, String suffix) {
        // This also changes the given builder; e.g. "n=", 5 and "px" give "n=5px".
        return builder.append(number).append(suffix).toString();
    }
}
