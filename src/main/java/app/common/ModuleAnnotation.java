package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by Callback, Checks, FutureUtils, ThreadUtils, ImmutableIntList and others).
 */
@interface ModuleAnnotation {
}
