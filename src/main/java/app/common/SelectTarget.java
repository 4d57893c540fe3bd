package app.common;

/**
 * A select clause that a channel operation may complete.
 */
interface SelectTarget {
}
