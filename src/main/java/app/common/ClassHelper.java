package app.common;

import kotlin.jvm.internal.ReflectionFactory;

/**
 * Holds the factory that makes reflection objects for compiled references (Kotlin's Reflection).
 */
final class ClassHelper {
    /**
     * A single shared factory, created when this class is first loaded.
     */
    static final ReflectionFactory factory = new ReflectionFactory();

    private ClassHelper() {
    }
}
