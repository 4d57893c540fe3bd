package app.common;

/**
 * Common super-interface of BaseMarkerInterface, PageSource, ScopedHandle and Subscriber; it has no members.
 */
public interface BaseEmitter {
}
