/*
 * Declares a public generic interface over N and V that adds nothing to BaseValueGraph.
 */
package app.common;

@ApiMarker
@DesignMarker
public interface NodeValueGraph<N, V> extends BaseValueGraph<N, V> {
}
