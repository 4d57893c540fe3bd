package app.common;

/**
 * Motion of a widget; AdapterInterpolator receives it and does not use it.
 */
class MotionTracker {
}
