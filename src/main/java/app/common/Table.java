package app.common;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A collection that maps a pair of keys to a single value.
 */
@ExperimentalMarker
@CollectionTypeMarker
@InterfaceTypeMarker
public interface Table<R, C, V> {

    /**
     * A cell holds two keys and the value stored under them.
     */
    interface Cell<R, C, V> {
        Object a();

        Object b();

        /**
         * Returns Object rather than V, so callers must cast the stored value.
         */
        Object getValue();
    }

    /**
     * Set, Map and Collection results in this interface are raw types, so the compiler does not
     * check their element types.
     */
    Set g();

    Set s();

    /**
     * Returns the number of entries in the table.
     */
    int size();

    /**
     * Returns all the values in the table.
     */
    Collection values();

    Map A();

    Set y();

    Map f();

    /**
     * Returns {@code true} if the table contains the specified value.
     */
    boolean containsValue(Object value);

    /**
     * Compares the specified object to this table for equality.
     */
    @Override
    boolean equals(Object obj);

    /**
     * Returns the hash code for this table.
     */
    @Override
    int hashCode();

    /**
     * Removes all mappings from the table.
     */
    void clear();
}
