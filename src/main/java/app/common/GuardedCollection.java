package app.common;

/**
 * The collection a CheckedRemoveIterator belongs to; the iterator does not keep it.
 */
interface GuardedCollection {
}
