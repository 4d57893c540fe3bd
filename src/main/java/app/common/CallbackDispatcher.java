package app.common;

/**
 * Dispatches Callbacks entries; CallbackRunner receives it and runs the entry itself.
 */
class CallbackDispatcher {
}
