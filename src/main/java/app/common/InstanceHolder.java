package app.common;

/**
 * Holds one created instance.
 */
public final class InstanceHolder<T> {
    /**
     * Fixed at construction; the holder never replaces it.
     */
    public final T instance;

    public InstanceHolder(T instance) {
        this.instance = instance;
    }
}
