/*
 * The sole constructor is private, so only code nested in this class can extend it.
 */
package app.common;

import kotlin.ExperimentalStdlibApi;

@ExperimentalStdlibApi
@Internal
abstract class NonInstantiableBase<E> {
    private NonInstantiableBase() {
    }
}
