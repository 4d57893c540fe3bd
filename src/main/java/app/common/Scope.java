package app.common;

/**
 * A traced region, used in try-with-resources; closing it ends the region.
 */
interface Scope extends AutoCloseable {
    /**
     * Narrows AutoCloseable.close to throw no checked exception, so try-with-resources needs no
     * catch.
     */
    @Override
    void close();
}
