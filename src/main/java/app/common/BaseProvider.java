package app.common;

/**
 * Marker interface; KeySetProvider extends it.
 */
public interface BaseProvider {
}
