package app.common;

import java.util.List;
import java.util.Map;

/**
 * Entries kept in a backing map, or in an entry list when there is one; a key mapped to REMOVED
 * counts as absent. size is kept by the store itself.
 */
class EntryStore {
    /**
     * Compared by identity; a key mapped to this sentinel counts as absent.
     */
    public static final Object REMOVED = new Object();

    public final Map backingMap;
    public List entryList;
    public int size;

    EntryStore(Map backingMap) {
        this.backingMap = backingMap;
    }
}
