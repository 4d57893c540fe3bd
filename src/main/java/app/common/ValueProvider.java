package app.common;

/**
 * Supplies values (a provider without arguments).
 */
interface ValueProvider {
    /**
     * Takes no arguments; whatever the value depends on lives in the implementation.
     */
    Object get();
}
