package app.common;

/**
 * The one value a callback returns when it has nothing to return.
 */
enum UnitResult {
    /**
     * The sole constant, so a callback's result can be compared with == against it.
     */
    INSTANCE
}
