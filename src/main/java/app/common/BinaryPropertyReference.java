/*
 * Adapts a two-receiver property reference: the reference serves as its own reflected form, and
 * both getter lookup and invocation go through whatever getReflected returns, which must be a
 * BinaryProperty. The four-argument constructor binds no receiver.
 */
package app.common;

public abstract class BinaryPropertyReference extends PropertyReferenceBase implements BinaryProperty {

  public BinaryPropertyReference() {
    super();
  }

  @Override
  public final CallableReflection computeReflected() {
    ClassHelper.factory.getClass();
    return this;
  }

  @Override
  public final BinaryProperty.Getter getGetter() {
    return ((BinaryProperty) this.getReflected()).getGetter();
  }

  @Override
  public final Object invoke(Object receiver1, Object receiver2) {
    // Delegates to the getter of the reflected property.
    return this.getGetter().call(receiver1, receiver2);
  }

  @PublicApi
  public BinaryPropertyReference(Class owner, String name, String signature, int flags) {
    super(CallableRefBase.NO_RECEIVER, owner, name, signature, flags);
  }
}
