package app.common;

import com.google.common.base.VerifyException;

/**
 * Thrown when a Checks.check fails (Guava's VerifyException under this name).
 */
public class CheckFailedException extends VerifyException {
    /**
     * Carries only a message and is unchecked, so callers need not declare it.
     */
    public CheckFailedException(String message) {
        super(message);
    }
}
