package app.common;

@UtilityMarker
@ModuleAnnotation
public final class Checks {
    private Checks(){};

    /**
     * Ensures that {@code expression} is {@code true}, throwing a {@link CheckFailedException}
     * with the given {@code message} formatted with {@code p1} if it is false.
     *
     * @param message    the exception message to use if the check fails
     * @param expression a boolean expression
     * @param p1         the message argument
     * @throws CheckFailedException if {@code expression} is false
     */
    public static void check(String message, boolean expression, Object p1) {
        if (!expression) {
            // The message is formatted only on failure, so passing checks skip the formatting
            // cost.
            throw new CheckFailedException(MessageFormatter.format(message, p1));
        }
    }
}
