package app.common;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Random;

import sun.misc.Unsafe;

@ClassMarker
@SealedMarker
abstract class StripedCounter extends Number {
    public static final ThreadLocal threadLocalRandom = new ThreadLocal();
    public static final Random random = new Random();
    /**
     * Number of available processors.
     */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Unsafe mechanics
     */
    public static final sun.misc.Unsafe unsafe;
    public static final long baseOffset;
    public static final long busyOffset;

    static {
        try {
            unsafe = getUnsafe();
            baseOffset = unsafe.objectFieldOffset
                    (StripedCounter.class.getDeclaredField("k"));
            busyOffset = unsafe.objectFieldOffset
                    (StripedCounter.class.getDeclaredField("l"));
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    /**
     * Table of cells.
     */
    public transient volatile Cell[] cells;
    /**
     * Base value, updated via CAS. Its name is looked up reflectively above.
     */
    public transient volatile long k;
    /**
     * Spinlock flag, set via CAS. Its name is looked up reflectively above.
     */
    public transient volatile int l;

    public StripedCounter() {
    }

    public static Unsafe getUnsafe() {
        // Unsafe.getUnsafe throws SecurityException for callers outside the boot class path, so
        // the privileged lookup is tried next.
        try {
            return Unsafe.getUnsafe();
        } catch (SecurityException tryReflectionInstead) {
        }
        try {
            return AccessController.doPrivileged
                    (new UnsafeLookupAction());
        } catch (PrivilegedActionException e) {
            // Reports the lookup's own cause, not the wrapper.
            throw new RuntimeException("Could not initialize intrinsics",
                    e.getCause());
        }
    }

    /**
     * CASes the base field.
     */
    public final boolean casBase(long cmp, long val) {
        return unsafe.compareAndSwapLong(this, baseOffset, cmp, val);
    }

    /**
     * CASes the busy field from 0 to 1.
     */
    public final boolean casCellsBusy() {
        // Succeeds only while l is 0; the flag then stays 1 until something writes 0 back.
        return unsafe.compareAndSwapInt(this, busyOffset, 0, 1);
    }

    public static final class Cell {
        public static final sun.misc.Unsafe unsafe;
        public static final long valueOffset;
        /**
         * Cell value. Its name is looked up reflectively below.
         */
        public volatile long a;

        static {
            try {
                unsafe = StripedCounter.getUnsafe();
                valueOffset = unsafe.objectFieldOffset
                        (Cell.class.getDeclaredField("a"));
            } catch (Exception e) {
                throw new Error(e);
            }
        }

        public Cell(long x) {
            a = x;
        }

        /**
         * CASes the value field.
         */
        public final boolean cas(long cmp, long val) {
            return unsafe.compareAndSwapLong(this, valueOffset, cmp, val);
        }
    }
}
