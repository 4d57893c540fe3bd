/*
 * Supplier whose invoke builds a new instance from the stored factory's creator and config, and
 * wraps it in a fresh holder.
 */
package app.common;

@SynthesizedAnnotation
@ProviderMarker
public final class DependencyProvider implements Supplier<Object> {
   public final ProviderFactory factory;
   public final ProviderConfig config;

   public DependencyProvider(ProviderFactory factory, ProviderConfig config) {
      this.factory = factory;
      this.config = config;
   }

   @Override
   public final Object invoke() {
      // The creator's result must be a ProvidedInstance or the cast throws ClassCastException.
      // Each call creates and wraps a new object.
      return new InstanceHolder<>((ProvidedInstance)this.factory.creator.invoke(this.config));
   }
}
