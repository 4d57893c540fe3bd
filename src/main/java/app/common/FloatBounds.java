package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by GlideRequest: a float within bounds, as androidx.annotation.FloatRange).
 */
@interface FloatBounds {
}
