/*
 * Presents a predicate-filtered view of a set-backed multimap whose results are typed as sets. The
 * base class does the filtering, and these overrides only narrow its collections to Set. That
 * holds because the constructor accepts only a SetBackedMultimap. filteredEntries keeps the
 * unfiltered entries that satisfy the predicate.
 */
package app.common;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

@ExperimentalMarker
@ModuleAnnotation
final class FilteredSetMultimap<K, V> extends FilteredMultimapBase<K, V> implements FilteredSetView<K, V> {

    public FilteredSetMultimap(SetBackedMultimap<K, V> unfiltered, Condition<? super Map.Entry<K, V>> predicate) {
        super(unfiltered, predicate);
    }

    @Override
    public final Set<V> getSet(Object key) {
        return (Set<V>) super.getCollection(key);
    }

    @Override
    public final Set<Map.Entry<K, V>> entries() {
        return (Set<Map.Entry<K, V>>) super.entryCollection();
    }

    @Override
    public final Set<V> get(K k) {
        return (Set<V>) super.get(k);
    }

    @Override
    public final SetBackedMultimap<K, V> unfilteredMultimap() {
        return (SetBackedMultimap<K, V>) unfiltered;
    }

    @Override
    public final Collection<Map.Entry<K, V>> filteredEntries() {
        return SetFilters.filter(((SetBackedMultimap) unfiltered).entries(), predicate);
    }
}
