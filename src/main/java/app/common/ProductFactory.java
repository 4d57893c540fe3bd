/*
 * Singleton kept in a lazily loaded holder class; get builds a new Product on every call rather
 * than reusing one.
 */
package app.common;

public final class ProductFactory implements ValueProvider {
    public static ProductFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public final Object get() {
        return new Product();
    }

    public static final class InstanceHolder {
        public static final ProductFactory INSTANCE = new ProductFactory();

        private InstanceHolder() {
        }
    }
}
