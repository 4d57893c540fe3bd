/*
 * Set view over an EntryStore that keeps no data of its own and reads the store's fields directly.
 * contains checks the store's backingMap. iterator walks entryList when the store has one, and
 * otherwise the backing map's entries. size returns the store's size field.
 */
package app.common;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;

class EntrySetView extends AbstractSet<Object> {
    public final EntryStore map;

    public EntrySetView(EntryStore store) {
        super();
        this.map = store;
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final boolean contains(Object obj) {
        Object obj2 = this.map.backingMap.get(obj);
        // A mapping to the REMOVED sentinel counts as absent, the same as no mapping at all.
        return (obj2 == EntryStore.REMOVED || obj2 == null) ? false : true;
    }

    @Override // java.util.AbstractCollection, java.lang.Iterable
    public final Iterator iterator() {
        EntryStore store = this.map;
        List list = store.entryList;
        // entryList takes precedence when non-null; both paths wrap the source iterator in a
        // MapEntryIterator tied to this view.
        if (list == null) {
            return new MapEntryIterator(this, store.backingMap.entrySet().iterator());
        }
        return new MapEntryIterator(this, list.iterator());
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        return this.map.size;
    }
}
