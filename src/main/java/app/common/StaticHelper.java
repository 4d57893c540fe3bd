/*
 * Empty holder class; the private constructor keeps instances from being created.
 */
package app.common;

public final class StaticHelper {
    private StaticHelper() {
    }
}
