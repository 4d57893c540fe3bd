/*
 * Empty holder class; the private constructor blocks instantiation from outside.
 */
package app.common;

@NonInstantiable
public final class ConstantsHolder {
    private ConstantsHolder() {
    }
}
