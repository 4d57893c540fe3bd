package app.common;

/**
 * Supplies objects (a factory without arguments).
 */
interface ObjectFactory {
    Object get();
}
