/*
 * Generic supplier whose single get method returns Object rather than T.
 */
package app.common;

@SingletonMarker
@ExperimentalMarker
public interface ValueSupplier<T> {
    Object get();
}
