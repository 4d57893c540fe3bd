package app.common;

/**
 * Trace tag carried by a transport or call, for linking its trace events.
 */
final class Tag {
}
