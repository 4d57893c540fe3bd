package app.common;

/**
 * Owner of the CallableRunner tasks; the runner does not use it.
 */
class BlockingCaller {
}
