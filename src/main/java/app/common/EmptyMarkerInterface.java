/*
 * Declares a package-private interface with no members, carrying two marker annotations.
 */
package app.common;

@ScopeMarker
@ComponentMarker
interface EmptyMarkerInterface {
}
