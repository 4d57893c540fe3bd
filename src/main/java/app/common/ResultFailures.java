package app.common;

import kotlin.ResultKt;

/**
 * Builds the failure value that Continuation.resumeWith takes for an exception (Kotlin's Result.failure).
 */
final class ResultFailures {
    private ResultFailures() {
    }

    /**
     * Pass the returned object to resumeWith; it is a value, not something to throw.
     */
    static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
