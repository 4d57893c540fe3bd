package app.common;

/**
 * Marker annotation without members; it only tags what it is put on (used by the compiler-made lambda and continuation classes (ConstantSupplier, TaskContinuation, ...)).
 */
@interface SynthesizedAnnotation {
}
