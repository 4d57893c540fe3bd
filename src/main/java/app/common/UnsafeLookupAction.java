package app.common;

import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

/**
 * Finds the Unsafe instance through the static fields of Unsafe, for callers that may not call
 * Unsafe.getUnsafe() themselves.
 */
final class UnsafeLookupAction implements PrivilegedExceptionAction<Unsafe> {
    @Override
    public Unsafe run() throws Exception {
        Class<Unsafe> k = Unsafe.class;
        for (Field f : k.getDeclaredFields()) {
            // The field holding the instance is private, so it must be made accessible before
            // reading.
            f.setAccessible(true);
            Object x = f.get(null);
            if (k.isInstance(x)) {
                return k.cast(x);
            }
        }
        // Reached only when no declared field of Unsafe holds an instance.
        throw new NoSuchFieldError("the Unsafe");
    }
}
