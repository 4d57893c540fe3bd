/*
 * Supplier that, on every invoke, reads the lazily supplied host and returns its factory holder's
 * factory; the first call forces the lazy value.
 */
package app.common;

@SynthesizedAnnotation
public final class ViewModelStoreProvider implements Supplier<androidx.lifecycle.s0.c> {
   public final Lazy viewModelLazy;
   public ViewModelStoreProvider(Lazy<ViewModelHost> v) {
      viewModelLazy = v;
   }

   @Override
   public final Object invoke() {
      return ((ViewModelHost) viewModelLazy.getValue()).factoryHolder.factory;
   }
}
