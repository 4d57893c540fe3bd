/*
 * Has only a private constructor and no other members, so code outside the class cannot create it.
 */
package app.common;

public final class Utils {
    private Utils() {
    }
}
