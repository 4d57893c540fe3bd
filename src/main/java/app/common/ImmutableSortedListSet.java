/*
 * Implements an immutable sorted set over an immutable list kept in the order of the set's
 * comparator, answering searches by binary search over that list. upperBoundIndex and
 * lowerBoundIndex turn an element and an inclusive flag into a list index. The head, tail and
 * sub-set views, and floor, lower, ceiling and higher, are all built from those two indices.
 * subRange returns this instance for the full range and an empty set for an empty one. Iteration,
 * array copying and partial-view checks go straight to the wrapped list.
 */
package app.common;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

@CollectionMarker
@ExperimentalMarker
final class ImmutableSortedListSet<E> extends SortedImmutableSet<E> {

    /**
     * Shared empty instance using natural ordering, assigned in the static block below.
     */
    public static final ImmutableSortedListSet EMPTY;

    static {
        // Reading the field initializes the list class first.
        ReadOnlyListIterator emptyIterator = ImmutableElementList.EMPTY_ITERATOR;
        EMPTY = new ImmutableSortedListSet(ArrayElementList.EMPTY, NaturalOrder.INSTANCE);
    }

    /**
     * Must stay sorted by the comparator; every binary search in this class depends on that order.
     */
    public final transient ImmutableElementList elements;

    public ImmutableSortedListSet(ImmutableElementList<E> elements, Comparator<? super E> comparator) {
        super(comparator);
        this.elements = elements;
    }

    /**
     * Returns the index just past the last element at or before toElement. An exact match at i
     * gives i + 1 when inclusive and i when exclusive. On a miss, binarySearch returns -(insertion
     * point) - 1 and ~ recovers the insertion point. For [10, 20, 30], 20 gives 2 or 1, and 25
     * gives 2 either way, since ~(-3) is 2.
     */
    public final int upperBoundIndex(Object toElement, boolean inclusive) {
        // Throws NullPointerException for a null bound before searching.
        toElement.getClass();
        Comparator comparator = this.comparator;
        int binSearchIndex = Collections.binarySearch(this.elements, toElement, comparator);

        if (binSearchIndex >= 0) {
            return (inclusive) ? binSearchIndex + 1 : binSearchIndex;
        } else {
            return ~binSearchIndex;
        }
    }

    /**
     * Returns the index of the first element at or after fromElement. For [10, 20, 30], 20 gives 1
     * inclusive or 2 exclusive, and 15 gives 1 either way because ~(-2) is 1.
     */
    public final int lowerBoundIndex(Object fromElement, boolean inclusive) {
        fromElement.getClass();
        Comparator comparator = this.comparator;
        int binSearchIndex = Collections.binarySearch(this.elements, fromElement, comparator);

        if (binSearchIndex >= 0) {
            return (inclusive) ? binSearchIndex : binSearchIndex + 1;
        } else {
            return ~binSearchIndex;
        }
    }

    /**
     * Indices are half-open, [fromIndex, toIndex). The full range returns this same instance, and
     * fromIndex >= toIndex, which happens when the bounds cross, yields the comparator's empty set
     * rather than an empty sublist.
     */
    public final ImmutableSortedListSet subRange(int fromIndex, int toIndex) {
        Comparator comparator = this.comparator;
        ImmutableElementList list = this.elements;
        if (fromIndex == 0 && toIndex == list.size()) {
            return this;
        } else {
            return (fromIndex < toIndex) ?
                    new ImmutableSortedListSet(list.subList(fromIndex, toIndex), comparator)
                    : SortedImmutableSet.emptySet(comparator);
        }
    }

    @Override
    public final SortedImmutableSet headSetImpl(Object toElement, boolean inclusive) {
        int toIndex = upperBoundIndex(toElement, inclusive);
        return subRange(0, toIndex);
    }

    @Override
    public final SortedImmutableSet subSetImpl(Object fromElement, boolean fromIncl, Object toElement, boolean toIncl) {
        return tailSetImpl(fromElement, fromIncl)
                .headSetImpl(toElement, toIncl);
    }

    @Override
    public final SortedImmutableSet tailSetImpl(Object fromElement, boolean inclusive) {
        int fromIndex = lowerBoundIndex(fromElement, inclusive);
        ImmutableElementList list = this.elements;
        return subRange(fromIndex, list.size());
    }

    @Override
    public final ImmutableElementList asList() {
        return this.elements;
    }

    @Override
    public final Object ceiling(Object toElement) {
        // Gives the first element not less than toElement; an index equal to size means every
        // element is smaller, so the result is null.
        int ceilingIndex = lowerBoundIndex(toElement, true);

        ImmutableElementList<Object> list = this.elements;
        return (ceilingIndex != list.size()) ? list.get(ceilingIndex) : null;
    }

    @Override
    public final boolean contains(Object target) {
        // Null is never a member, and returning early keeps null away from the comparator.
        if (target == null) {
            return false;
        }

        try {
            ImmutableElementList<Object> list = this.elements;
            Comparator comparator = this.comparator;
            int binarySearchIndex = Collections.binarySearch(list, target, comparator);

            return binarySearchIndex >= 0;
        } catch (ClassCastException exception) {
            return false;
        }
    }

    @Override
    public final boolean containsAll(Collection other) {
        // A Multiset is replaced by the collection its c() returns before comparison.
        boolean differentCollection = other instanceof Multiset;
        if (differentCollection) {
            other = ((Multiset) other).c();
        }

        Collection c = other;
        Comparator comparator = this.comparator;
        boolean sameComparator = ComparatorChecks.hasSameComparator(comparator, c);

        // The merge walk below needs the other collection sorted by the same comparator.
        // Otherwise, or when it has at most one element, the superclass checks each element on its
        // own.
        differentCollection = !sameComparator || other.size() <= 1;
        if (differentCollection) {
            return super.containsAll(other);
        } else {
            // Both sides advance in ascending order: a smaller ownElement moves forward, a match
            // advances the other side, and a larger ownElement means the other element is missing.
            // Own [1, 3, 5] with other [3, 5] skips 1, matches 3 and 5, and returns true. Other
            // [2, 3] sees 3 > 2 and returns false.
            ReadOnlyIterator ownIterator = readOnlyIterator();
            Iterator otherIterator = other.iterator();
            // An empty set falls through to false, since the other collection has at least two
            // elements on this path.
            if (ownIterator.hasNext()) {
                Object otherElement = otherIterator.next();
                Object ownElement = ownIterator.next();
                try {
                    while (true) {
                        int compareResult = comparator.compare(ownElement, otherElement);
                        if (compareResult < 0) {
                            if (ownIterator.hasNext()) {
                                ownElement = ownIterator.next();
                                continue;
                            } else {
                                return false;
                            }
                        } else if (compareResult == 0) {
                            if (!otherIterator.hasNext()) {
                                return true;
                            }
                            otherElement = otherIterator.next();
                        } else if (compareResult > 0) {
                            return false;
                        }
                    }
                } catch (NullPointerException exception) {
                    return false;
                } catch (ClassCastException exception) {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public final int copyIntoArray(int offset, Object[] dst) {
        return this.elements.copyIntoArray(offset, dst);
    }

    @Override
    public final Iterator descendingIterator() {
        return descendingReadOnlyIterator();
    }

    @Override
    public final Object[] internalArray() {
        return this.elements.internalArray();
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (object instanceof Set) {
            Set<?> otherSet = (Set<?>) object;
            ImmutableElementList<Object> ownElems = this.elements;
            // Sizes are compared first, so the containsAll fallback for a different comparator
            // only needs to check one direction.
            if (ownElems.size() != otherSet.size()) {
                return false;
            } else if (isEmpty()) {
                return true;
            } else {
                Comparator comparator = this.comparator;
                boolean sameComparator = ComparatorChecks.hasSameComparator(comparator, otherSet);
                if (!sameComparator) {
                    return containsAll(otherSet);
                }
                Iterator otherIter = otherSet.iterator();
                try {
                    Iterator thisIter = readOnlyIterator();
                    // With matching comparators both sets iterate in the same order, so equality
                    // is a pairwise comparator match. A null, a type mismatch or an iterator that
                    // runs out early all give false.
                    while (thisIter.hasNext()) {
                        Object thisElem = thisIter.next();
                        Object otherElem = otherIter.next();
                        if (otherElem == null || comparator.compare(thisElem, otherElem) != 0) {
                            return false;
                        }
                    }
                    return true;
                } catch (ClassCastException exception) {
                    return false;
                } catch (NoSuchElementException exception) {
                    return false;
                }
            }
        }

        return false;
    }

    @Override
    public final int internalArrayStart() {
        return this.elements.internalArrayStart();
    }

    @Override
    public final Object first() {
        // An empty set has no first element, so NoSuchElementException is thrown as SortedSet
        // requires.
        if (isEmpty()) {
            throw new NoSuchElementException();
        }
        return this.elements.get(0);
    }

    @Override
    public final Object floor(Object other) {
        // The element before the inclusive upper bound is the greatest one not above other; -1
        // means every element is larger. For [10, 20, 30], 25 gives bound 2, so the result is 20.
        int floorIndex = upperBoundIndex(other, true) - 1;
        ImmutableElementList<Object> list = this.elements;
        return (floorIndex != -1) ? list.get(floorIndex) : null;
    }

    @Override
    public final int internalArrayEnd() {
        return this.elements.internalArrayEnd();
    }

    @Override
    public final boolean isPartialView() {
        return this.elements.isPartialView();
    }

    @Override
    public final Object higher(Object fromElement) {
        // Gives the first element strictly greater; for [10, 20, 30], 20 gives index 2, so the
        // result is 30.
        int higherIndex = lowerBoundIndex(fromElement, false);

        ImmutableElementList<Object> list = this.elements;
        return (higherIndex != list.size()) ? list.get(higherIndex) : null;
    }

    @Override
    public final ReadOnlyIterator readOnlyIterator() {
        return this.elements.readOnlyListIterator(0);
    }

    @Override
    public final Iterator iterator() {
        return readOnlyIterator();
    }

    @Override
    public final Object last() {
        if (isEmpty()) {
            throw new NoSuchElementException();
        }
        ImmutableElementList<Object> list = this.elements;
        return list.get(list.size() - 1);
    }

    @Override
    public final Object lower(Object element) {
        // Like floor but with an exclusive bound: for [10, 20, 30], 20 gives bound 1, so 10, while
        // 10 gives -1, so null.
        int lowerIndex = upperBoundIndex(element, false) - 1;
        ImmutableElementList<Object> list = this.elements;

        return (lowerIndex != -1) ? list.get(lowerIndex) : null;
    }

    @Override
    public final int size() {
        return this.elements.size();
    }

    @Override
    public final SortedImmutableSet createDescendingSet() {
        // The reversed comparator is paired with the reversed list, so the new set's list stays
        // sorted by its own comparator and binary search remains valid.
        Comparator comparator = Collections.reverseOrder(this.comparator);

        if (isEmpty()) {
            return SortedImmutableSet.emptySet(comparator);
        }
        ImmutableElementList list = this.elements;
        ImmutableElementList reversedList = list.reverse();
        return new ImmutableSortedListSet(reversedList, comparator);
    }

    @Override
    public final ReadOnlyIterator descendingReadOnlyIterator() {
        // Iterating the reversed list from index 0 yields elements from largest to smallest.
        ImmutableElementList list = this.elements;
        ImmutableElementList reversedList = list.reverse();
        return reversedList.readOnlyListIterator(0);
    }
}
