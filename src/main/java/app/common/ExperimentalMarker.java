package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by Callback, CounterFactory, FutureUtils, ThreadUtils, ValueSupplier, Table and others).
 */
@interface ExperimentalMarker {
}
