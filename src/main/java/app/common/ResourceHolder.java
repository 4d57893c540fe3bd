/*
 * Empty holder class; its private constructor keeps it from being instantiated.
 */
package app.common;

public final class ResourceHolder {
    private ResourceHolder() {
    }
}
