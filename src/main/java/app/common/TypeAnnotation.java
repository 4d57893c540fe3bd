package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by the type-use annotations (TypeUseMarker4, TypeUseAnnotation3, ...)).
 */
@interface TypeAnnotation {
}
