package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by GlideRequest: a raw resource id, as androidx.annotation.RawRes).
 */
@interface RawResource {
}
