/*
 * Has no members; the private constructor stops instances being created from outside.
 */
package app.common;

@UtilityMarker
public final class NoInstances {
    private NoInstances() {
    }
}
