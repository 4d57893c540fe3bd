/*
 * A utility class that cannot be instantiated, with a nested holder whose private constructor
 * blocks outside construction.
 */
package app.common;

@Deprecated
public final class DeprecatedUtils {
    private DeprecatedUtils() {
    }

    @Deprecated
    public static final class Holder {
        private Holder() {
            new Object();
        }

        public static class Object {
        }
    }
}
