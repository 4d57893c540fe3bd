/*
 * Holds no members; the private constructor prevents any instance.
 */
package app.common;

public final class EmptyUtility {
    private EmptyUtility() {}
}
