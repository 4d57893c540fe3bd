/*
 * ValueProvider reached through a lazily created singleton, whose get builds a new
 * ProvidedInstance on every call rather than reusing one.
 */
package app.common;

public final class ProviderImpl implements ValueProvider {

    public static ProviderImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override // app.common.ValueProvider
    public final Object get() {
        return new ProvidedInstance();
    }

    /**
     * The holder class is loaded, and INSTANCE created, only on the first getInstance call.
     */
    public static final class SingletonHolder {

        public static final ProviderImpl INSTANCE = new ProviderImpl();

        private SingletonHolder() {
        }
    }
}
