/*
 * Supplier that returns the object given at construction on every invoke call.
 */
package app.common;

@SynthesizedAnnotation
final class ConstantSupplier extends LambdaBase<Object> implements Supplier<Object> {
  public final Object value;

  public ConstantSupplier(Object obj) {
    super(0);
    this.value = obj;
  }

  @Override
  public final Object invoke() {
    return this.value;
  }
}
