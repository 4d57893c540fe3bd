package app.common;

/**
 * Supplier over an array of deferred results; invoking it always fails.
 */
@SynthesizedAnnotation
public final class DeferredArrayInvoker implements Supplier<Object[]> {
    public final DeferredResult[] deferreds;

    public DeferredArrayInvoker(DeferredResult<Object>[] deferreds) {
        this.deferreds = deferreds;
    }

    @Override
    public final Object[] invoke() {
        // Reading length throws a NullPointerException when deferreds is null.
        int length = this.deferreds.length;
        ReifiedCalls.throwUndefined();
        // If throwUndefined returns, throw null raises a NullPointerException, so invoke never
        // returns normally.
        throw null;
    }
}
