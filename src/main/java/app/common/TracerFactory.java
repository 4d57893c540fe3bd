package app.common;

/**
 * Per-call tracing policy handed to a BaseCall; it declares no members of its own.
 */
interface TracerFactory {
}
