/*
 * Declares an empty annotation with no target or retention of its own.
 */
package app.common;

public @interface MarkerAnnotation {}
