package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by GlideRequest: a drawable resource id, as androidx.annotation.DrawableRes).
 */
@interface DrawableResource {
}
