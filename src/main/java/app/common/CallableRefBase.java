package app.common;

import kotlin.jvm.internal.CallableReference;

/**
 * Constants of compiled callable references (Kotlin's CallableReference).
 */
final class CallableRefBase {
    /**
     * Receiver of a reference that is not bound to any object.
     */
    static final Object NO_RECEIVER = CallableReference.NO_RECEIVER;

    /**
     * Not instantiable, because the class only republishes the Kotlin receiver sentinel.
     */
    private CallableRefBase() {
    }
}
