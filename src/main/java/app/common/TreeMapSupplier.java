package app.common;

import java.util.TreeMap;

/** A supplier which provides a new, empty {@link TreeMap}. */
class TreeMapSupplier implements ValueSupplier<Object> {
    public TreeMapSupplier() {}

    @Override
    public final Object get() {
        // Each call builds a new map; no instance is shared between callers.
        return new TreeMap<>();
    }
}
