package app.common;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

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

    /**
     * Returns {@code reference}, throwing a NullPointerException with {@code errorMessage} if it is null.
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        return Preconditions.checkNotNull(reference, errorMessage);
    }

    /**
     * Whether the two objects are both null or equal.
     */
    public static boolean equal(Object a, Object b) {
        return Objects.equal(a, b);
    }
}
