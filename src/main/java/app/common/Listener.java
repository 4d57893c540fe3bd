package app.common;

/**
 * A listener kept in a ListenerRegistry; it has no members of its own.
 */
public interface Listener {
}
