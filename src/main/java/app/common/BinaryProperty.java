package app.common;

import kotlin.reflect.KProperty2;

/**
 * A property that takes two receivers (Kotlin's KProperty2 under this name).
 */
interface BinaryProperty extends KProperty2, CallableReflection {
    /**
     * Narrows the inherited getter's return type to this interface's own Getter.
     */
    @Override
    Getter getGetter();

    /**
     * The getter of such a property (Kotlin's KProperty2.Getter).
     */
    interface Getter extends KProperty2.Getter {
    }
}
