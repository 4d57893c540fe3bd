package app.common;

/**
 * Turns an input into a result that may still be pending (used by KeyedFunction).
 */
interface AsyncTransform<I, O> {
    /**
     * The result may still be pending on return; callers must not assume it is complete.
     */
    PendingResult<O> apply(I input);
}
