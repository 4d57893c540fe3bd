package app.common;

import java.io.File;
import java.io.IOException;

import okio.Source;

/**
 * A cache whose entries are the files of one directory; an entry is read through a Snapshot.
 */
final class DiskCache {
    public final File directory;

    public DiskCache(File directory) {
        this.directory = directory;
    }

    /**
     * Creates the directory if it is not there yet.
     */
    public final synchronized void ensureInitialized() throws IOException {
        // isDirectory comes first, so an existing directory skips mkdirs. A plain file at the path
        // fails both checks and throws. Synchronized so two threads do not race to create it.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("failed to create " + directory);
        }
    }

    /**
     * An open view of one entry; close it when done.
     */
    static final class Snapshot {
        public final File file;
        public final Source[] sources;

        public Snapshot(File file, Source[] sources) {
            this.file = file;
            this.sources = sources;
        }

        /**
         * Closes every source; a failure to close one does not stop the others.
         */
        public final void close() {
            // Closes in array order and tries every source even after one fails; close failures
            // never reach the caller.
            for (Source source : sources) {
                try {
                    source.close();
                } catch (IOException ignored) {
                    // nothing more to release for this source
                }
            }
        }
    }
}
