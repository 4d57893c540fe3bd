package app.common;

import com.google.common.collect.Multiset;

/**
 * A collection that counts how often it holds each element (Guava's Multiset under this name);
 * ElementCounts.Entry is Multiset.Entry.
 */
interface ElementCounts<E> extends Multiset<E> {
}
