/*
 * Has no members; the private constructor stops instances from being made.
 */
package app.common;

@Deprecated
public final class Utilities {
    private Utilities() {
    }
}
