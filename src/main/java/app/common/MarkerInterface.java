/*
 * Declares an empty interface that types can implement as a tag.
 */
package app.common;

public interface MarkerInterface {}
