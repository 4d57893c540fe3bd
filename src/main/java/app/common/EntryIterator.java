/*
 * Iterates a disk cache's snapshots and yields each one's first source, read to its end as a UTF-8
 * string. Snapshots whose read fails are skipped. The constructor initializes the cache under its
 * lock before taking the snapshot iterator. hasNext prefetches one value into nextValue, and next
 * hands it out and enables remove. remove then deletes, through the delegate, the entry the
 * delegate last returned.
 */
package app.common;

import okio.Okio;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

class EntryIterator implements Iterator {
    public boolean canRemove;
    public final Iterator delegate;
    public String nextValue;

    /**
     * Initialization and creation of the snapshot iterator both happen while holding the cache's
     * lock, so no other synchronized cache call runs between them.
     */
    public EntryIterator(CacheHolder cacheHolder) throws IOException {
        DiskCache diskCache = cacheHolder.cache;
        SnapshotIterator snapshotIterator;
        synchronized (diskCache) {
            diskCache.ensureInitialized();
            snapshotIterator = new SnapshotIterator(diskCache);
        }
        this.delegate = snapshotIterator;
    }

    @Override
    public final boolean hasNext() {
        String str = this.nextValue;
        if (str != null) {
            return true;
        }
        // Prefetching advances the delegate, so remove is disabled here; otherwise remove could
        // delete a different entry from the one next last returned.
        this.canRemove = false;
        while (this.delegate.hasNext()) {
            DiskCache.Snapshot snapshot = (DiskCache.Snapshot) this.delegate.next();
            try {
                // Reads the whole first source up to its end.
                this.nextValue = Okio.buffer(snapshot.sources[0]).readUtf8();
                snapshot.close();
                return true;
            } catch (IOException unused) {
                snapshot.close();
            } catch (Throwable th) {
                snapshot.close();
                throw th;
            }
        }
        return false;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            String str = this.nextValue;
            this.nextValue = null;
            this.canRemove = true;
            return str;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        if (this.canRemove) {
            this.delegate.remove();
            return;
        }
        throw new IllegalStateException("remove() before next()");
    }
}
