package app.common;

/**
 * Marks a class whose instances are plain values (used by Cam16Color).
 */
@interface ValueType {
}
