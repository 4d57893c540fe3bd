package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by TooltipCompat: the
 * method must stay out of line, as androidx.annotation.DoNotInline).
 */
@interface NotInlined {
}
