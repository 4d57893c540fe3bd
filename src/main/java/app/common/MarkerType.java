package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by MarkerInterface2).
 */
@KeepSpec
public @interface MarkerType {
}
