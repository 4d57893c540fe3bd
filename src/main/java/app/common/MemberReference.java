package app.common;

import kotlin.jvm.internal.PropertyReference;

/**
 * Base of the compiler-made references to members (Kotlin's PropertyReference under this name).
 */
abstract class MemberReference extends PropertyReference {
    /**
     * The no-receiver form makes an unbound reference; the forms taking a receiver bind the
     * reference to that object.
     */
    MemberReference() {
    }

    MemberReference(Object receiver) {
        super(receiver);
    }

    MemberReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
