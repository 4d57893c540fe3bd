package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by GlideRequest: a number within bounds, as androidx.annotation.IntRange).
 */
@interface IntBounds {
}
