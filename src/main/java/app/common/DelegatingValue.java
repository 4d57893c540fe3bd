/*
 * toString is fixed for every subclass: it renders this object through ObjectStrings.helper, with
 * the getDelegate() value labeled "delegate".
 */
package app.common;

import io.grpc.ServerBuilder;

public abstract class DelegatingValue<T extends SelfBounded<T>> extends SelfBounded<T> {
    public abstract ServerBuilder getDelegate();

    @Override
    public final String toString() {
        ObjectStrings.Helper helper = ObjectStrings.helper(this);
        helper.add(getDelegate(), "delegate");
        return helper.toString();
    }
}
