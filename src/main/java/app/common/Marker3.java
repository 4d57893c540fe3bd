package app.common;

/**
 * Marker interface with no members, usable only as a type tag.
 */
public interface Marker3 {
}
