package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by GlideRequest: the result must be used, as androidx.annotation.CheckResult).
 */
@interface UseResult {
}
