package app.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

import okio.Okio;
import okio.Source;

/**
 * Iterates a DiskCache's entries in name order, opening a snapshot of each. Entries that vanish
 * before they are opened are skipped; remove() deletes the entry of the last snapshot returned.
 */
final class SnapshotIterator implements Iterator<DiskCache.Snapshot> {
    private final File[] files;
    private int index;
    private DiskCache.Snapshot nextSnapshot;
    private File removeFile;

    public SnapshotIterator(DiskCache cache) {
        File[] listed = cache.directory.listFiles();
        // listFiles gives null when the directory is missing or cannot be read; nothing is
        // iterated then.
        this.files = listed == null ? new File[0] : listed;
        // File compares by path, so this yields name order.
        Arrays.sort(this.files);
    }

    @Override
    public final boolean hasNext() {
        // Skips files that cannot be opened; repeated hasNext calls reuse the pending snapshot
        // rather than opening another.
        while (nextSnapshot == null && index < files.length) {
            File file = files[index++];
            try {
                nextSnapshot = new DiskCache.Snapshot(file, new Source[] {Okio.source(file)});
            } catch (FileNotFoundException e) {
                // removed since the listing
            }
        }
        return nextSnapshot != null;
    }

    @Override
    public final DiskCache.Snapshot next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        DiskCache.Snapshot snapshot = nextSnapshot;
        nextSnapshot = null;
        // Kept for remove(); it is cleared after one delete, so a second remove() throws.
        removeFile = snapshot.file;
        return snapshot;
    }

    @Override
    public final void remove() {
        if (removeFile == null) {
            throw new IllegalStateException("remove() before next()");
        }
        removeFile.delete();
        removeFile = null;
    }
}
