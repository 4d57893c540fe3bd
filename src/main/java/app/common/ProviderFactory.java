package app.common;

import kotlin.jvm.functions.Function1;

/**
 * Creates instances from a ProviderConfig with its creator function.
 */
public final class ProviderFactory {
    /**
     * A raw Function1: it takes a ProviderConfig and returns Object, so callers cast the result.
     */
    public final Function1 creator;

    public ProviderFactory(Function1 creator) {
        this.creator = creator;
    }
}
