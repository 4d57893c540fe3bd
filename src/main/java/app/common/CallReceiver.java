package app.common;

/**
 * The receiver a ThrowingFunction3 is called with; the function only checks its type.
 */
interface CallReceiver {
}
