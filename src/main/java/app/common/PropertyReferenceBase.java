package app.common;

import kotlin.jvm.internal.PropertyReference;

/**
 * Base of the compiler-made property references (Kotlin's PropertyReference under this name).
 */
abstract class PropertyReferenceBase extends PropertyReference {
    /**
     * The no-argument form leaves the reference unbound; the other form binds it to receiver.
     */
    PropertyReferenceBase() {
    }

    PropertyReferenceBase(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
