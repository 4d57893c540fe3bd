/*
 * Declares a package-private interface with no members.
 */
package app.common;

interface EmptyMarker {

}
