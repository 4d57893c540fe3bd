package app.common;

/**
 * Owner of a DiskCache; EntryIterator reads the cache through it.
 */
final class CacheHolder {
    /**
     * Set once in the constructor, so the holder always refers to the same cache.
     */
    public final DiskCache cache;

    public CacheHolder(DiskCache cache) {
        this.cache = cache;
    }
}
