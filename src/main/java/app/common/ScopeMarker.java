package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by EmptyMarkerInterface, MarkerInterface2).
 */
@interface ScopeMarker {
}
