package app.common;

/**
 * Part of a SessionState; it has no members of its own.
 */
public class SessionPolicy {
}
