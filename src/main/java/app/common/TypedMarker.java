/*
 * Interface with no members, tagged with InterfaceMarker.
 */
package app.common;

@InterfaceMarker
public interface TypedMarker {
}
