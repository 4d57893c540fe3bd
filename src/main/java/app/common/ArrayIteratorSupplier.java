/*
 * Supplies, by index, a fresh iterator over the owner's items element at that index; the length
 * passed to the parent is the number of indices it covers.
 */
package app.common;

import java.util.Iterator;

class ArrayIteratorSupplier extends IndexedSupplier<Iterator<Object>> {
    public final IterableArray owner;

    public ArrayIteratorSupplier(IterableArray iterableArray, int arrayLength) {
        super(arrayLength);
        this.owner = iterableArray;
    }

    @Override
    public final Object get(int arrayIndex) {
        return this.owner.items[arrayIndex].iterator();
    }
}
