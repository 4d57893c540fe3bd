/*
 * Class with no members and a private constructor, so it cannot be instantiated from outside.
 */
package app.common;

public final class StaticHelpers {
    private StaticHelpers() {
    }
}
