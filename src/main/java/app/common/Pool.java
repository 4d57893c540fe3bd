package app.common;

/**
 * A pool that UnusedHolder creates; it has no members of its own.
 */
public class Pool {
}
