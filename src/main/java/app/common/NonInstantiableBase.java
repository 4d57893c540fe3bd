package app.common;

@ExperimentalStdlibApi
@Internal
abstract class NonInstantiableBase<E> {
    /**
     * The private constructor means only nested classes could extend this.
     */
    private NonInstantiableBase() {
    }
}
